package edu.washington.cse573.heavy.model;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A disjunction of {@link Literal}s. <p/>
 * <p/>
 * I.e., in conjunctive normal form, this is a set of {@link Literal}s ORed
 * together.
 * <p/>
 * This class is mainly a convenience.
 *  
 */
public class Clause {

    /**
     * The {@link Literal}s represented by this clause.
     *  
     */
    private Set _literals = new HashSet();

    /**
     * Creates an empty clause.
     * 
     *  
     */
    public Clause() {}

    /**
     * Creates a shallow clone of the given {@link Clause}.
     */
    public Clause(Clause c) {
        // The Literal objects are shared but the set is new, so adding to either clause leaves the
        // other unchanged.
        Iterator it = c.getLiterals().iterator();
        while (it.hasNext()) {
            _literals.add(it.next());
        }
    }

    /**
     * Adds a {@link Literal} to this clause, if it doesn't already exist in
     * the clause.
     * 
     * @param symbol
     *            the symbol to add
     * @param isPositive
     *            whether this symbol is true or false in the clause
     *  
     */
    public void add(Symbol symbol, boolean isPositive) {
        // Literal equality covers both symbol and sign, so a symbol may sit in the clause once
        // positive and once negated.
        _literals.add(new Literal(symbol, isPositive));
    }

    /**
     * Adds a {@link Literal} to this clause, if it doesn't already exist in
     * the clause.
     * 
     * @param literal
     *            the literal to add
     *  
     */
    public void add(Literal literal) {
        _literals.add(literal);
    }

    /**
     * The number of unique {@link Literal}s in the clause.
     * 
     * @return the number of unique {@link Literal}s in the clause.
     *  
     */
    public int getSize() {
        return _literals.size();
    }

    /**
     * Gets the set of {@link Literal}s in this clause.
     * 
     * @return the set of {@link Literal}s in this clause.
     *  
     */
    public Set getLiterals() {
        // This is the live set. Changing it changes this clause and its hashCode, which breaks
        // lookups if the clause is already stored in a hashed collection.
        return _literals;
    }

    /**
     * Gets a {@link Set} of the {@link Symbol}s of the {@link Literal}s in this clause.
     */
    public Set getSymbols() {
        // A symbol used with both signs appears once here.
        Set symbols = new HashSet();
        for (Iterator it = _literals.iterator(); it.hasNext();) {
            Literal literal = (Literal) it.next();
            symbols.add(literal.getSymbol());
        }
        return symbols;
    }

    /**
     * Gets a random literal from this clause.
     */
    public Literal getRandomLiteral() {
        // An empty clause gives a zero-length array, and index 0 then throws
        // ArrayIndexOutOfBoundsException.
        Literal[] literals = new Literal[getSize()];
        getLiterals().toArray(literals);

        // Math.random() is below 1.0, so with 3 literals the index is 0, 1 or 2.
        return literals[(int) (Math.random() * literals.length)];
    }

    /**
     * The string representation of this Clause looks like this: ( 1 -3 4 7 ).
     * Where 3 appears negated and 1,4,7 appear positive.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("( ");
        // Literals come out in HashSet order, not sorted. An empty clause prints as "(  )".
        Iterator it = _literals.iterator();
        while (it.hasNext()) {
            Literal literal = (Literal) it.next();
            buffer.append(literal.toString());
            if (it.hasNext()) {
                buffer.append(" ");
            }
        }
        buffer.append(" )");
        return buffer.toString();
    }

    /**
     * Equality between two clauses is only true if the same set of {@link Literal}s
     * are in the same exact clauses.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Clause)) return false;

        Clause other = (Clause) o;
        // This is set equality, so the order in which literals were added does not matter.
        return _literals.equals(other._literals);
    }

    /**
     * Tracks the equals contract based on {@link Literal} unique identity.
     */
    public int hashCode() {
        return _literals.hashCode();
    }
}
