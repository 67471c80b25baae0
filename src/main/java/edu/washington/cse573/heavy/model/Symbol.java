package edu.washington.cse573.heavy.model;

/**
 * A propositional variable, known by its id. <p/>
 * <p/>
 * Symbols are equal when their ids are, whatever their class, and sort by id.
 *  
 */
public class Symbol implements Comparable {

    /**
     * The id of this symbol.
     *  
     */
    private int _id;

    /**
     * Creates a new Symbol.
     * 
     * @param id
     *            the id of this symbol
     *  
     */
    public Symbol(int id) {
        _id = id;
    }

    /**
     * Gets the id of this symbol.
     * 
     * @return the id of this symbol.
     *  
     */
    public int getId() {
        return _id;
    }

    public String toString() {
        return String.valueOf(_id);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Symbol)) return false;
        return _id == ((Symbol) o).getId();
    }

    public int hashCode() {
        return _id;
    }

    /**
     * Symbols sort by id. Throws ClassCastException for anything that is not a Symbol.
     */
    public int compareTo(Object o) {
        int other = ((Symbol) o).getId();
        if (_id == other) return 0;
        return _id < other ? -1 : 1;
    }
}
