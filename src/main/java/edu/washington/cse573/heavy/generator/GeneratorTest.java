/*
 * Calls Generator.generate with 100 symbols, 50 clauses and length 3. It checks that the result
 * has those symbols, exactly 50 clauses of three literals each, and one sign per symbol across all
 * clauses.
 */
package edu.washington.cse573.heavy.generator;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Literal;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.SymbolFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import junit.framework.TestCase;

public class GeneratorTest extends TestCase {
    public void testGenerate() {
        Problem problem = Generator.generate(100, 50, 3);
        // The symbols are compared as sets, so their order in the problem does not matter.
        assertEquals(new HashSet(Arrays.asList(SymbolFactory.getInstance().createSymbols(100))), problem.getSymbols());
        assertEquals(50, problem.getClauseCount());
        // every literal of a symbol has the one sign generate gave it
        Map signs = new HashMap();
        for (Iterator it = problem.getClauses().iterator(); it.hasNext();) {
            Clause clause = (Clause) it.next();
            assertEquals(3, clause.getSize());
            for (Iterator lit = clause.getLiterals().iterator(); lit.hasNext();) {
                Literal literal = (Literal) lit.next();
                Boolean sign = Boolean.valueOf(literal.isPositive());
                // put returns the sign seen earlier for this symbol, so a symbol met first as
                // positive and later as negative fails the assertion.
                Object previous = signs.put(literal.getSymbol(), sign);
                assertTrue(previous == null || previous.equals(sign));
            }
        }
    }
}
