package edu.washington.cse573.heavy.generator;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Literal;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.model.SymbolFactory;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Class Generator: Utilty routines for generating simple Problem
 * objects for testing.
 */
public class Generator {
    /**
     * Generate a new problem consisting of:
     * 
     * symbolCount - number of symbols to use
     * clauseCount - number of distinct clauses to generate
     * clauseLength - number of literals per clause
     * 
     * Each symbol is given a random sign up front and always appears
     * with that sign in every clause.
     */
    public static Problem generate(int symbolCount, int clauseCount,
                                   int clauseLength) {
        Random rand = new Random();
        Symbol[] symbols = new Symbol[symbolCount];
        boolean [] values = new boolean[symbolCount];

        // Fetch the symbols and pick a random sign for each of them.
        for(int i = 0; i < symbols.length; i++) {
            // Symbol i comes from getSymbol(i), so ids run 0 to symbolCount-1, matching the index
            // used below.
            SymbolFactory factory = SymbolFactory.getInstance();
            symbols[i] = factory.getSymbol(i);
            values[i] = rand.nextBoolean();
        }

        // Generate clauseCount distinct clauses
        Set clauses = new HashSet();
        // Clauses that are equal as set elements do not grow the set, so the loop keeps going
        // until clauseCount distinct clauses exist.
        while(clauses.size() < clauseCount) {
            // Fill the clause up to clauseLength literals
            Clause clause = new Clause();
            // This loop ends only once getSize reaches clauseLength; a pick that does not grow the
            // clause is simply retried.
            while(clause.getSize() < clauseLength) {
                // nextInt throws IllegalArgumentException when symbolCount is zero or negative.
                int id = rand.nextInt(symbolCount);
                Symbol randVar = symbols[id];
                boolean value = values[id];
                
                clause.add(randVar, value);
            }
            
            clauses.add(clause);
        }
        
        return new Problem(Generator.class.getName(), symbols, clauses);
    }

    /**
     * The clauses a and ~a cannot both hold, so the problem is unsatisfiable with a single symbol.
     */
    public static Problem generateSimplestUnsat() {
        Symbol[] symbols = SymbolFactory.getInstance().createSymbols(1);

        // a
        Clause clause1 = new Clause();
        clause1.add(new Literal(symbols[0], true));

        // ~a
        Clause clause2 = new Clause();
        clause2.add(new Literal(symbols[0], false));

        Set clauses = new HashSet();
        clauses.add(clause1);
        clauses.add(clause2);

        return new Problem(Generator.class.getName(), symbols, clauses);
    }
    
    /**
     * ~a forces a false; then a or b needs b true and a or ~b needs b false, so no assignment
     * works.
     */
    public static Problem generateSimpleUnsat() {
        Symbol[] symbols = SymbolFactory.getInstance().createSymbols(2);

        // ~a
        Clause clause1 = new Clause();
        clause1.add(new Literal(symbols[0], false));

        // a or b
        Clause clause2 = new Clause();
        clause2.add(new Literal(symbols[0], true));
        clause2.add(new Literal(symbols[1], true));

        // a or ~b
        Clause clause3 = new Clause();
        clause3.add(new Literal(symbols[0], true));
        clause3.add(new Literal(symbols[1], false));

        Set clauses = new HashSet();
        clauses.add(clause1);
        clauses.add(clause2);
        clauses.add(clause3);
        
        return new Problem(Generator.class.getName(), symbols, clauses);
    }

    /**
     * Unlike generate, every literal gets its own random sign, so a symbol may show up with both
     * signs across clauses.
     */
    public static Problem generateRandom(int symbolCount, int clauseCount,
                                         int clauseLength) {
        Random rand = new Random();
        
        Symbol[] symbols = SymbolFactory.getInstance().createSymbols(symbolCount);

        // Generate clauseCount distinct clauses
        Set clauses = new HashSet();
        while(clauses.size() < clauseCount) {
            // Fill the clause up to clauseLength literals with random signs
            Clause clause = new Clause();
            while(clause.getSize() < clauseLength) {
                int id = rand.nextInt(symbolCount);
                Symbol randVar = symbols[id];
                boolean value = rand.nextBoolean();
                clause.add(randVar, value);
            }
            
            clauses.add(clause);
        }

        return new Problem(Generator.class.getName(), symbols, clauses);
    }

    /**
     * Uses Math.random rather than a Random instance; true and false each come up about half the
     * time.
     */
    public static Boolean getRandomBool() {
        if(Math.random() < 0.5) {
            return new Boolean(true);
        } else {
            return new Boolean(false);
        }
    }
}
