package edu.washington.cse573.heavy.model;

import edu.washington.cse573.heavy.generator.Generator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents an assignment to the symbols and can determine the truth
 * values based on that assignment.
 *  
 */
public class Model {

	/**
     * A map of {@link Symbol} to the {@link Boolean} that is its assigned truth value.
     *  
     */
    private Map _symbolValues = new HashMap();

    /**
     * Creates an empty model.
     */
    public Model() {
        _symbolValues = new HashMap();
    }

    /**
     * Creates a shallow copy of the given model.
     */
    public Model(Model model) {
        // Copies the entries into a new map. The Boolean values are immutable, so later changes to
        // either model never reach the other.
        _symbolValues = new HashMap(model.getSymbolValues());
    }

    /**
     * Gets a map of {@link Symbol}s to {@link Boolean} truth values.
     */
    public Map getSymbolValues() {
        // This is the live map; changes made through it alter this model directly.
        return _symbolValues;
    }

    /**
     * Gets the value assigned to a particular symbol.
     * <p/>
     * Prints an error and returns false if the symbol is not assigned.
     */
    public boolean getSymbolValue(Symbol symbol) {
        // An unassigned symbol returns false just like an assigned false, so callers that must
        // tell them apart check contains first.
        if (_symbolValues.containsKey(symbol)) {
            return ((Boolean) _symbolValues.get(symbol)).booleanValue();
        }
        System.err.println("Symbol " + symbol + " not found in symbol value map");
        return false;
    }

    /**
     * Assigns a random value to every given symbol, replacing any
     * value it already has.
     */
    public void addAndRandomlyAssign(Set setSymbols) {
    	for (Iterator iterSymbols = setSymbols.iterator(); iterSymbols.hasNext(); ) {
    		add((Symbol)iterSymbols.next(), Generator.getRandomBool());
    	}
    }

    /**
     * Adds a value to the symbols map.
     * <p/>
     * If the symbol already exists in the map it will be replaced.
     *
     * @param symbol
     *            the symbol to add
     * @param value
     *            the value to assign it
     *  
     */
    public void add(Symbol symbol, Boolean value) {
        // value must not be null, since getSymbolValue, flip and isSetAndValued unbox it without a
        // check.
        _symbolValues.put(symbol, value);
    }

    /**
     * Adds a value to the symbols map.
     * <p/>
     * If the symbol already exists in the map it will be replaced.
     * 
     * @param symbol
     *            the symbol to add
     * @param value
     *            the value to assign it
     *  
     */
    public void add(Symbol symbol, boolean value) {
        _symbolValues.put(symbol, new Boolean(value));
    }

    /**
     * Adds all the symbol values in another model to this existing model.
     * <p/>
     * If there is a contradiction in the successor that would enforce a value
     * different than this model then an IllegalStateException is thrown.
     */
    public void add(Model other) {
        Iterator it = other.getSymbolValues().keySet().iterator();
        while (it.hasNext()) {
            Symbol symbol = (Symbol) it.next();
            boolean value = other.getSymbolValue(symbol);

            // Entries merged before a contradiction is found stay in this model, so a throw leaves
            // it partly merged.
            if (contains(symbol) && getSymbolValue(symbol) != value) { throw new IllegalStateException(
                    "Contradictory values for symbol: " + symbol); }

            add(symbol, value);
        }
    }

    /**
     * Gets an extention of the model (i.e., adds a symbol value to a clone of this model).
     */
    public Model extend(Symbol symbol, Boolean value) { 
    	// Works on a copy, so this model is left unchanged.
    	Model newModel = new Model(this);
    	newModel.add(symbol, value);
    	return newModel;
    }

    /**
     * @param symbol
     *            the symbol to check for existence
     * @return true if the symbol exists in this map
     */
    public boolean contains(Symbol symbol) {
        return _symbolValues.containsKey(symbol);
    }

    /**
     * The number of {@link Symbol}s assigned in this model.
     * 
     * @return the number of {@link Symbol}s assigned in this model.
     *  
     */
    public int size() {
        return _symbolValues.size();
    }

    /**
     * Removes a symbol from the model (if it exists).
     *
     * @param symbol
     */
    public void remove(Symbol symbol) {
        if (_symbolValues.containsKey(symbol)) {
            _symbolValues.remove(symbol);
        }
    }

    /**
     * Convenience method that runs {@link #isTrue} on a {@link Set} of {@link Clause}s
     * 
     * @param clauses
     *            the clauses to test
     * @return true if every clauses {@link #isTrue(Clause)}
     *  
     */
    public boolean isEveryClauseTrue(Set clauses) {
        // An empty set gives true. A clause with no assigned true literal counts as not true.
        for (Iterator it = clauses.iterator(); it.hasNext();) {
            if (!isTrue((Clause) it.next())) return false;
        }
        return true;
    }

    /**
     * Returns true if any of the clauses in a given set are false.
     * 
     * @param clauses
     *            a set of {@link Clause}s
     * @return true if any of the clauses in a given set are false
     *  
     */
    public boolean isSomeClauseFalse(Set clauses) {
        // An empty set gives false. A clause counts as false only when every literal is assigned
        // and false.
        for (Iterator it = clauses.iterator(); it.hasNext();) {
            if (isFalse((Clause) it.next())) return true;
        }
        return false;
    }

    /**
     * Returns a value between 0.0 and 1.0 indicating how different the two
     * assignments are. If all symbol values are the same between 2 assignments
     * then the difference is 0.0. If no symbol values in one assignment are the
     * same as in the other the difference is 1.0.
     *
     * This assumes both models have valid assignments for all symbols.
     */
    public double percentDifferent(Model other) {
        double diff = 0;
        int total = 0;

        boolean b1, b2;

        Iterator it = _symbolValues.keySet().iterator();
        while (it.hasNext()) {
            Symbol symbol = (Symbol) it.next();
            // Only symbols assigned in both models count. With 4 shared symbols of which 1
            // differs, the result is 0.25.
            if (other.contains(symbol)) {
                total++;
                b1 = getSymbolValue(symbol);
                b2 = other.getSymbolValue(symbol);
                if (b1 != b2) {
                    diff++;
                }
            }
        }
        // diff is a double, so this is floating division. With no shared symbols it is 0.0 / 0,
        // which yields NaN.
        return (diff / total);
    }

    /**
     * Returns a randomly selected clause that is false in the current
     * assignment.
     *
     */
    public Clause getRandomFalseClause(Set setClauses) {
        Clause clause;
        // Sized for the case where every clause is false; only the first numFalses slots are
        // filled.
        Clause[] falseClauses = new Clause[setClauses.size()];
        int numFalses = 0;
        int random;
        Iterator iterClauses;

        iterClauses = setClauses.iterator();

        while (iterClauses.hasNext()) {
            clause = (Clause) iterClauses.next();
            if (this.isFalse(clause)) {
                falseClauses[numFalses++] = clause;
            }
        }

        // Math.random() is below 1.0, so the index falls in 0 to numFalses - 1. With 3 false
        // clauses it is 0, 1 or 2.
        random = (int) (numFalses * Math.random());

        // With no false clause this returns null, or throws ArrayIndexOutOfBoundsException when
        // setClauses is empty.
        return falseClauses[random];
    }

    public Set getAllFalseClauses(Set clauses) {
        Set allFalse = new HashSet();
        for(Iterator it = clauses.iterator(); it.hasNext(); ) {
            Clause clause = (Clause)it.next();
            if (isFalse(clause)) allFalse.add(clause);
        }
        return allFalse;
    }

    /**
     * Collects the symbols of every fully false clause, each once.
     */
    public Set getAllSymbolsInFalseClauses(Set clauses) {
    	Set allFalse = new HashSet();
        for(Iterator it = clauses.iterator(); it.hasNext(); ) {
            Clause clause = (Clause)it.next();
            if (isFalse(clause)) {
            	for(Iterator lit = clause.getLiterals().iterator(); lit.hasNext(); ) {
            		Literal l = (Literal) lit.next();
            		allFalse.add(l.getSymbol());
            	}
            }
        }
        return allFalse;
    }
    
    /**
     * Get the number of satisfied clauses in the assignment.
     *
     * @param setClauses
     * @return  The number of satisfied clauses in the assignment.
     */
    public int getNumSatisfiedClauses(Set setClauses) {
        int numSAT = 0;
        Iterator iterClauses;
        Clause clause;

        iterClauses = setClauses.iterator();
        while (iterClauses.hasNext()) {
            clause = (Clause) iterClauses.next();
            // Clauses whose literals are all false or unassigned are not counted.
            if (this.isTrue(clause)) {
                numSAT++;
            }
        }

        return numSAT;
    }

    /**
     * Get the symbol in a specific clause so that
     * when you flip the symbol in the assigment, you get the maximum number
     * of satisfied clauses
     *
     * @param setClauses
     * @param clause
     * @return The symbol in the clause to flip
     */
    public Symbol getMaxSATSymbol(Set setClauses, Clause clause) {
        Symbol symbolMaxSAT = null;
        Symbol symbol;
        Iterator iterLiterals;
        Literal literal;
        // This is below any possible count, and the null check also forces the first literal to be
        // taken.
        int maxNumSAT = -1;
        int numSATAfterToggle;

        iterLiterals = clause.getLiterals().iterator();
        while (iterLiterals.hasNext()) { // for each literal
            literal = (Literal) iterLiterals.next();
            symbol = literal.getSymbol();
            // Every symbol in the clause must be assigned, or flip throws IllegalArgumentException
            // before changing anything.
            this.flip(symbol);
            numSATAfterToggle = this.getNumSatisfiedClauses(setClauses);
            // The comparison is strictly greater, so on a tie the first literal in HashSet order
            // wins. Each literal costs a full pass over setClauses.
            if (symbolMaxSAT == null || numSATAfterToggle > maxNumSAT) {
                symbolMaxSAT = symbol;
                maxNumSAT = numSATAfterToggle;
            }
            // Restoring before the next literal means each count is taken against the original
            // assignment, and the model is unchanged on return.
            this.flip(symbol); // restore the original state
        }

        // An empty clause returns null.
        return symbolMaxSAT;

    }

    /**
     * Flip the value of the symbol in the assignment.
     * @param symbol
     * @return The new Boolean value assigned to the symbol.
     */
    public boolean flip(Symbol symbol) {
        boolean value;
        if (_symbolValues.containsKey(symbol)) {
            Boolean oldAssignment = (Boolean) _symbolValues.get(symbol);
            Boolean newAssignment = new Boolean(!oldAssignment.booleanValue());
            _symbolValues.put(symbol, newAssignment);
            value = oldAssignment.booleanValue();
        } else {
            throw new IllegalArgumentException("symbol not found in model: " + symbol + " model: " + this);
        }
        // Returns the value after the flip, i.e. the negation of the old one.
        return !value;
    }

    /**
     * A clause is true if any of its {@link Literal}s are true.
     * 
     * @param clause
     *            the {@link Clause} to test
     * @return true if some {@link Literal} of the clause matches the truth
     *         value assigned to its {@link Symbol} in this model
     *  
     */
    public boolean isTrue(Clause clause) {
        for (Iterator it = clause.getLiterals().iterator(); it.hasNext();) {
            Literal literal = (Literal) it.next();
            if (isSetAndValued(literal, true)) return true;
        }
        return false;
    }

    /**
     * A clause is false if all of its {@link Literal}s are false.
     * 
     * @param clause
     *            the {@link Clause} to test
     * @return true if every {@link Literal} of the clause is assigned and
     *         false in this model
     *  
     */
    public boolean isFalse(Clause clause) {
        for (Iterator it = clause.getLiterals().iterator(); it.hasNext();) {
            Literal literal = (Literal) it.next();
            // An unassigned literal also stops this, so a clause with unassigned symbols can be
            // neither true nor false.
            if (!isSetAndValued(literal, false)) return false;
        }
        return true;
    }


    /**
     * Tells whether the literal evaluates to value; an unassigned symbol gives false for both
     * values. For -B with B false, asking for true gives true.
     */
    private boolean isSetAndValued(Literal literal, boolean value) {
        if (!_symbolValues.containsKey(literal.getSymbol())) return false;
        boolean setValue = ((Boolean) _symbolValues.get(literal.getSymbol())).booleanValue();
        if (literal.isPositive()) {
            if (setValue == value) return true;
            return false;
        } else {
            if (setValue != value) return true;
            return false;
        }
    }

    public boolean equals(Object o) {
        if (!(o instanceof Model)) return false;

        Model other = (Model) o;
        // Models are equal only when they assign the same symbols the same values.
        return _symbolValues.equals(other._symbolValues);
    }

    public int hashCode() {
        return _symbolValues.hashCode();
    }

    /**
     * Yields a {@link Literal} representation of the model on one line, but
     * sorted by {@link Symbol}.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        List symbols = new LinkedList(_symbolValues.keySet());
        // Sorted by Symbol's natural order, so the output does not depend on HashMap order.
        Collections.sort(symbols);
        Iterator it = symbols.iterator();
        Literal literal;

        buffer.append("( ");
        while (it.hasNext()) {
            Symbol symbol = (Symbol) it.next();
            Boolean isPositive = ((Boolean) _symbolValues.get(symbol));
            // A model with 1 true and 2 false prints as "( 1 -2 )"; an empty model prints as "(
            // )".
            literal = new Literal(symbol, isPositive);

            buffer.append(literal.toString());
            buffer.append(" ");
        }
        buffer.append(")");
        return buffer.toString();
    }

}
