/*
 * Sweeps tabu WalkSAT settings. setOptions parses flips, restarts, tabu size and tabu age as Value
 * specs and opens a multi-iterator over them, while the walk probability stays a single number.
 * Each newInstance call takes the next int[] from that iterator and builds a TabuWalkSATSolver
 * from it, and isDepleted reports when the iterator is exhausted. refresh reopens the iterator so
 * the same sweep can be replayed.
 */
package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.main.RequiredOption;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.values.Value;
import edu.washington.cse573.heavy.satsolver.AbstractSolverFactory;
import edu.washington.cse573.heavy.satsolver.SATSolver;
import edu.washington.cse573.heavy.satsolver.SolverFactory;
import edu.washington.cse573.heavy.utils.CLIUtils;

import java.util.Iterator;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class TabuWalkSATSolverFactory extends AbstractSolverFactory implements SolverFactory {
    /**
     * These four Value fields and the iterator stay null until setOptions runs, so it must be
     * called before newInstance or isDepleted.
     */
    protected Value _maxFlips; 
    protected Value _maxRestarts;
    protected Value _maxTabuSize;
    protected Value _maxTabuAge;
    protected double _probability = 0.05;
    Value[] _values;
    Iterator _valueIt;
    
    public void setOptions(final String[] args) throws Exception {
        final Options options = getOptions();
        final CommandLine cl = parseCommandLine(options, args);

        _maxFlips = Value.parseValue(cl.getOptionValue('f'));
        _maxRestarts = Value.parseValue(cl.getOptionValue('r'));
        _probability = Double.parseDouble(cl.getOptionValue('p'));
        // Age is parsed before size here, but what matters is the order in the _values array
        // below.
        _maxTabuAge = Value.parseValue(cl.getOptionValue('a'));
        _maxTabuSize = Value.parseValue(cl.getOptionValue('s'));
        // Positions in this array fix the meaning of the int[] entries: 0 is flips, 1 is restarts,
        // 2 is tabu size and 3 is tabu age. This matches the argument order of the
        // TabuWalkSATSolver constructor.
        _values = new Value[] { _maxFlips, _maxRestarts, _maxTabuSize, _maxTabuAge};
        _valueIt = Value.multiIterator(_values);
    }
    
    
    public SATSolver newInstance(final Problem problem) {
        // next is called without a hasNext check, so callers are expected to test isDepleted
        // first.
        int[] vs = (int[]) _valueIt.next();
        return new TabuWalkSATSolver(problem, _probability, vs[0], 
                vs[1], vs[2], vs[3]);
    }

    /**
     * Only probability, flips and restarts are printed. Flips and restarts appear through the
     * Value objects' own toString.
     */
    public String toString() {
    	StringBuffer buffer = new StringBuffer(
        		"SolverFactory: WalkSATSolverFactory\n  Solver class: ");
        return buffer
                .append(WalkSATSolver.class.getName())
                .append("\n")
                .append("  Probability: ")
                .append(_probability)
                .append("\n")
                .append("  Max Flips: ")
                .append(_maxFlips)
                .append("\n")
                .append("  Max Restarts: ")
                .append(_maxRestarts)
                .append("\n")
                .toString();        
    }
    
    public void refresh() {
            // Builds a new iterator over the same Value array, which starts the sweep over.
            _valueIt = Value.multiIterator(_values);
             
    }

    public boolean isDepleted() {
       return ! _valueIt.hasNext();
    }

    /**
     * @see edu.washington.cse573.heavy.satsolver.SolverFactory#printHelp()
     */
    public void printHelp() {
        CLIUtils.printHelp(
            "walkSAT-factory",
            getOptions());
    }

    private Options getOptions() {
        Options options = new Options();
        options.addOption(
                new RequiredOption(
                        "f",
                        "max-flips",
                        true,
                        "the maximum number of flips to perform"));
        options.addOption(
                    new RequiredOption(
                            "r",
                            "max-restarts",
                            true,
                            "the maximum number of restarts"));
        options.addOption(
                        new RequiredOption(
                                "p",
                                "probability",
                                true,
                                "the probability"));
        options.addOption(
                new RequiredOption(
                        "s",
                        "max-size",
                        true,
                        "the maximum tabu size"));
        options.addOption(
                new RequiredOption(
                        "a",
                        "max-age",
                        true,
                        "the maximum tabu age"));
        return options;
    }

}
