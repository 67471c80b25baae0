/*
 * Exercises Model's copying, assignment and extension, then evaluates the formula (A v -B) and (B
 * v -C) as symbols are assigned one at a time. The clause-truth and clause-falsity tests differ on
 * unassigned symbols: a clause is neither true nor false until enough of its literals are
 * assigned.
 */
package edu.washington.cse573.heavy.model;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

/**
 * Tests the {@link Model}.
 */
public class ModelTest extends TestCase {

    /**
     * These are shared across the tests as the A, B and C of the formulas below.
     */
    private static Symbol SYMBOL_A = new Symbol(1);
    private static Symbol SYMBOL_B = new Symbol(2);
    private static Symbol SYMBOL_C = new Symbol(3);

    public void testModel() {
        Model a = new Model();
        a.add(SYMBOL_A, Boolean.TRUE);
        a.add(SYMBOL_B, Boolean.FALSE);
        
        Model b = new Model(a);
        // The copy constructor copies the map into a new HashMap, so the two models are equal
        // through map equality even though their maps are distinct.
        assertTrue(a.equals(b));
    }
    
    public void testAdd() {
        Model a = new Model();
        a.add(SYMBOL_A, Boolean.TRUE);
        a.add(SYMBOL_B, Boolean.FALSE);

        Map values = a.getSymbolValues();
        assertTrue(values.containsKey(SYMBOL_A));
        assertEquals(Boolean.TRUE, values.get(SYMBOL_A));
        assertTrue(values.containsKey(SYMBOL_B));
        assertEquals(Boolean.FALSE, values.get(SYMBOL_B));
        assertFalse(values.containsKey(SYMBOL_C));
    }

    public void testExtends() {
        Model a = new Model();
        a.add(SYMBOL_A, Boolean.TRUE);

        Model b = a.extend(SYMBOL_B, Boolean.FALSE);

        assertFalse(a == b);
        // extend adds the new value to a clone, so a keeps only A and differs from b.
        assertFalse(a.equals(b));

        Map values = b.getSymbolValues();
        assertTrue(values.containsKey(SYMBOL_A));
        assertEquals(Boolean.TRUE, values.get(SYMBOL_A));
        assertTrue(values.containsKey(SYMBOL_B));
        assertEquals(Boolean.FALSE, values.get(SYMBOL_B));

        assertFalse(a.getSymbolValues().containsKey(SYMBOL_B));
    }
    
    /**
     * Test case for: (A v -B)n(B v -C)
     */
    public void testIsEveryClauseTrue() {
        Clause a = new Clause();
        a.add(SYMBOL_A, true);
        a.add(SYMBOL_B, false);

        Clause b = new Clause();
        b.add(SYMBOL_B, true);
        b.add(SYMBOL_C, false);

        Set clauses = new HashSet();
        clauses.add(a);
        clauses.add(b);

        Model model = new Model();
        // no assignments
        assertFalse(model.isEveryClauseTrue(clauses));
        // A assigned true
        model.add(SYMBOL_A, Boolean.TRUE);
        // With only A set to true, (A v -B) holds, but (B v -C) has no assigned literal, so isTrue
        // fails for it.
        assertFalse(model.isEveryClauseTrue(clauses));
        // B assigned true
        model.add(SYMBOL_B, Boolean.TRUE);
        assertTrue(model.isEveryClauseTrue(clauses));
        // B assigned false
        model.add(SYMBOL_B, Boolean.FALSE);
        assertFalse(model.isEveryClauseTrue(clauses));
        // C assigned false
        model.add(SYMBOL_C, Boolean.FALSE);
        // With A true and B and C false, the first clause is true through A and the second is true
        // through -C.
        assertTrue(model.isEveryClauseTrue(clauses));
        // C assigned true (falsifies last clause)
        model.add(SYMBOL_C, Boolean.TRUE);
        assertFalse(model.isEveryClauseTrue(clauses));
    }

    /**
     * Test case for: (A v -B)n(B v -C)
     */
    public void testIsSomeClauseFalse() {
        Clause a = new Clause();
        a.add(SYMBOL_A, true);
        a.add(SYMBOL_B, false);

        Clause b = new Clause();
        b.add(SYMBOL_B, true);
        b.add(SYMBOL_C, false);

        Set clauses = new HashSet();
        clauses.add(a);
        clauses.add(b);

        Model model = new Model();
        // no assignments
        assertFalse(model.isSomeClauseFalse(clauses));
        // A assigned false
        model.add(SYMBOL_A, Boolean.FALSE);
        // With only A set to false, -B is still unassigned, and isFalse needs every literal
        // assigned and false, so no clause is false yet.
        assertFalse(model.isSomeClauseFalse(clauses));
        // B assigned true
        model.add(SYMBOL_B, Boolean.TRUE);
        // Setting B to true makes -B false as well, so every literal of (A v -B) is now false.
        assertTrue(model.isSomeClauseFalse(clauses));
        // B assigned false
        model.add(SYMBOL_B, Boolean.FALSE);
        assertFalse(model.isSomeClauseFalse(clauses));
        // C assigned true (falsifies last clause)
        model.add(SYMBOL_C, Boolean.TRUE);
        assertTrue(model.isSomeClauseFalse(clauses));
        // C assigned false
        model.add(SYMBOL_C, Boolean.FALSE);
        assertFalse(model.isSomeClauseFalse(clauses));
    }
    
    
}
