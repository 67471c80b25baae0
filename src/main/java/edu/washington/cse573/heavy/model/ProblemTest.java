package edu.washington.cse573.heavy.model;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

/**
 * Tests the {@link Problem}.
 */
public class ProblemTest extends TestCase {

    private static Symbol A = new Symbol(1);
    private static Symbol B = new Symbol(2);
    private static Symbol C = new Symbol(3);

    private static Clause clause(Symbol s1, boolean v1, Symbol s2, boolean v2) {
        Clause clause = new Clause();
        clause.add(s1, v1);
        clause.add(s2, v2);
        return clause;
    }

    /**
     * (A v -B)n(B v C)n(-A v C) with A true leaves (B v C)n(C) over B and C.
     */
    public void testReduce() {
        Set clauses = new HashSet();
        clauses.add(clause(A, true, B, false));
        clauses.add(clause(B, true, C, true));
        clauses.add(clause(A, false, C, true));
        Problem problem = new Problem("source", new Symbol[] { A, B, C }, clauses);

        Model model = new Model();
        model.add(A, true);
        Problem reduced = problem.reduce(model);

        Clause c = new Clause();
        c.add(C, true);
        Set expected = new HashSet();
        expected.add(clause(B, true, C, true));
        expected.add(c);
        assertEquals(expected, reduced.getClauses());
        assertEquals(2, reduced.getSymbolCount());
        assertFalse(reduced.getSymbols().contains(A));
        assertEquals("source", reduced.getSource());
        // the original is left as it was
        assertEquals(3, problem.getClauseCount());
    }

    /**
     * The id names the saved problem and solution files, which are paired by the part before the
     * first '_'.
     */
    public void testId() {
        Set clauses = new HashSet();
        clauses.add(clause(A, true, B, false));
        Problem problem = new Problem("x", new Symbol[] { A, B }, clauses);
        assertTrue(problem.getId().matches("[0-9a-f]{40}"));
        assertEquals(problem.getId(), new Problem("y", new Symbol[] { A, B }, clauses).getId());
        Set other = new HashSet(clauses);
        other.add(clause(B, true, C, true));
        assertFalse(problem.getId().equals(new Problem("x", new Symbol[] { A, B, C }, other).getId()));
    }
}
