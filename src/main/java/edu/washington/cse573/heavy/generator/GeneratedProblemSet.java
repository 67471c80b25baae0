package edu.washington.cse573.heavy.generator;

import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.model.values.Value;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * ProblemSet implementation that generates random problems based on
 * the passed in values: symbolCount, clauseCount, clauseLength.  If any
 * of the given Values have multiple values embedded within them, then the
 * GeneratedProblemSet will generate all permutations for the given values.
 */
public class GeneratedProblemSet implements ProblemSet {
    private Value _symbolCount;
    private Value _clauseCount;
    private Value _clauseLength;

    /**
     * Order is fixed as symbolCount, clauseCount, clauseLength; next() reads each combination's
     * int[] by position in this same order.
     */
    private Value[] _values = new Value[3];
    
    public GeneratedProblemSet(Value symbolCount, Value clauseCount, Value clauseLength) {
        _symbolCount = symbolCount;
        _clauseCount = clauseCount;
        _clauseLength = clauseLength;

        _values[0] = symbolCount;
        _values[1] = clauseCount;
        _values[2] = clauseLength;
    }

    /**
     * @inheritDoc
     */
    public int size() {
        // The count of combinations is whatever Value.getCount reports for the three values
        // together.
        return Value.getCount(_values);
    }

    /**
     * @inheritDoc
     */
    public Iterator iterator() {
        return new GeneratedIterator();
    }

    private class GeneratedIterator implements Iterator {
        Iterator _multi;
        
        public GeneratedIterator() {
            // Each iterator gets its own combination iterator, so separate iterator() calls walk
            // the combinations independently.
            _multi = Value.multiIterator(_values);
        }

        /**
         * @inheritDoc
         */
        public boolean hasNext() {
            return _multi.hasNext();
        }

        /**
         * @inheritDoc
         */
        public Object next() {
            if(!hasNext()) {
                throw new NoSuchElementException();
            }

            int[] values = (int[]) _multi.next();
           
            // A new random problem is built on every call, so iterating twice gives different
            // problems for the same combination.
            return Generator.generateRandom(values[0], values[1],
                                            values[2]);
        }

        /**
         * @throws UnsupportedOperationException
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
