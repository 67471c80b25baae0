package edu.washington.cse573.heavy.model;

/**
 * A symbol that is either true or false. <p/>
 * <p/>
 * Most often used to represent a disjunction of {@link Literal}s as a clause.
 *  
 */
public class Literal implements Comparable {

    /**
     * The {@link Symbol} this literal represents.
     *  
     */
    private Symbol _symbol;

    /**
     * If true: a + otherwise: a -
     *  
     */
    private boolean _isPositive;

    /**
     * Creates a new Literal.
     * 
     * @param symbol
     *            the {@link Symbol} this literal represents
     * @param isPositive
     *            if true then symbol is true, otherwise it is false
     *  
     */
    public Literal(Symbol symbol, boolean isPositive) {
        // There is no null check; toString, equals, hashCode and compareTo all dereference the
        // symbol.
        _symbol = symbol;
        _isPositive = isPositive;
    }

    /**
     * Gets the {@link Symbol} of this literal.
     * 
     * @return the {@link Symbol} of this literal.
     *  
     */
    public Symbol getSymbol() {
        return _symbol;
    }

    /**
     * Whether this is a positive or negative literal.
     * 
     * @return whether this is a positive or negative literal.
     *  
     */
    public boolean isPositive() {
        return _isPositive;
    }

    public String toString() {
        if (_isPositive) {
            return _symbol.toString();
        } else {
            // A negated literal prints its symbol with a leading "-", e.g. "-2".
            return new StringBuffer("-").append(_symbol.toString()).toString();
        }
    }

    public boolean equals(Object o) {
        if (!(o instanceof Literal)) return false;

        Literal literal = (Literal) o;
        // Both sign and symbol must match, so a and -a are different literals.
        if (_isPositive != literal.isPositive()) return false;
        if (!_symbol.equals(literal.getSymbol())) return false;

        return true;
    }

    public int hashCode() {
        // rather than creating a "proper" hash code, this method is just a
        // quick calc of the hash of this literal for the sake of positive / negative.
        return 10 * _symbol.hashCode() + (_isPositive ? 1 : 0);
    }

    /**
     * Literals are comparable by first looking at the {@link Symbol} and
     * otherwise comparing positive vs negative.
     * <p/>
     * The ordering here is a little counter-intuitive since -a sorts after a.
     */
    public int compareTo(Object o) {
        // Throws ClassCastException for anything that is not a Literal.
        Literal other = (Literal) o;
        int compare = _symbol.compareTo(other.getSymbol());
        if (compare != 0) return compare;
        if (_isPositive == other.isPositive()) return 0;
        // For the same symbol with opposite signs, the positive one sorts first.
        return _isPositive ? -1 : 1;
    }
}
