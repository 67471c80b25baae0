package edu.washington.cse573.heavy.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hands out one {@link Symbol} per id, shared by everything in this JVM.
 *  
 */
public class SymbolFactory {

    private static SymbolFactory _instance = new SymbolFactory();

    /**
     * A map of Integer id to the {@link Symbol} made for it.
     *  
     */
    private Map _symbols = new HashMap();

    private SymbolFactory() {}

    /**
     * Gets the shared factory.
     */
    public static SymbolFactory getInstance() {
        return _instance;
    }

    /**
     * Gets the symbol with the given id, creating it on first use.
     */
    public Symbol getSymbol(int id) {
        Integer key = new Integer(id);
        Symbol symbol = (Symbol) _symbols.get(key);
        if (symbol == null) {
            symbol = new Symbol(id);
            _symbols.put(key, symbol);
        }
        return symbol;
    }

    /**
     * Gets the symbols with ids 0 to count-1, so that the id is the index.
     */
    public Symbol[] createSymbols(int count) {
        Symbol[] symbols = new Symbol[count];
        for (int i = 0; i < count; i++) {
            symbols[i] = getSymbol(i);
        }
        return symbols;
    }

    /**
     * Gets a new set of every symbol this factory has made so far.
     */
    public Set getSymbols() {
        return new HashSet(_symbols.values());
    }
}
