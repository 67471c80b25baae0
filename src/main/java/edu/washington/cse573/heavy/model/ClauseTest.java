/*
 * Checks that Clause keeps its Literals as a set with no duplicates, and that its equals and
 * hashCode follow the literal contents. Literals with the same symbol but opposite signs count as
 * different members.
 */
package edu.washington.cse573.heavy.model;

import junit.framework.TestCase;

/**
 * Tests the {@link Clause}.
 */
public class ClauseTest extends TestCase {

    public void testAdd() {
        Clause clause = new Clause();
        Literal shouldContain = new Literal(new Symbol(1), true);
        assertTrue(clause.getSize() == 0);
        assertFalse(clause.getLiterals().contains(shouldContain));

        clause.add(shouldContain);
        assertTrue(clause.getLiterals().contains(shouldContain));
        assertTrue(clause.getSize() == 1);

        // no duplicate add

        clause.add(shouldContain);
        assertTrue(clause.getLiterals().contains(shouldContain));
        assertTrue(clause.getSize() == 1);

        // an opposite literal also in the set

        Literal alsoContains = new Literal(new Symbol(1), false);
        // Literal equality compares both sign and symbol, so the negative literal of symbol 1 is a
        // new member and the size grows to 2.
        clause.add(alsoContains);
        assertTrue(clause.getLiterals().contains(alsoContains));
        assertTrue(clause.getSize() == 2);
    }

    public void testEquals() {
        Clause clauseA = new Clause();
        Clause clauseB = new Clause();
        Literal a = new Literal(new Symbol(1), true);
        Literal b = new Literal(new Symbol(1), false);
        Literal c = new Literal(new Symbol(2), true);

        // Two empty clauses are equal because equality is decided by comparing the underlying
        // literal sets.
        assertTrue(clauseA.equals(clauseB));

        clauseA.add(a);
        assertFalse(clauseA.equals(clauseB));

        clauseB.add(a);
        assertTrue(clauseA.equals(clauseA));
        assertTrue(clauseA.equals(clauseB));
        // Equal clauses must share a hash code, and Clause.hashCode comes from the same literal
        // set that equals compares.
        assertTrue(clauseA.hashCode() == clauseB.hashCode());

        clauseA.add(b);
        assertFalse(clauseA.equals(clauseB));

        clauseB.add(b);
        assertTrue(clauseA.equals(clauseB));
        assertTrue(clauseA.hashCode() == clauseB.hashCode());

        clauseA.add(c);
        assertFalse(clauseA.equals(clauseB));

        clauseB.add(c);
        assertTrue(clauseA.equals(clauseB));
        assertTrue(clauseA.hashCode() == clauseB.hashCode());

    }

}
