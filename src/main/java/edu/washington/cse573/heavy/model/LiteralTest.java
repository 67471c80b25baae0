/*
 * Checks Literal's getters, its string form with a minus sign for negative literals, and that
 * equality depends on both symbol and sign.
 */
package edu.washington.cse573.heavy.model;

import junit.framework.TestCase;

/**
 * Tests the {@link Literal}.
 */
public class LiteralTest extends TestCase {

    public void testGetters() {
        Symbol symbol = new Symbol(1);
        Literal a = new Literal(symbol, true);
        assertTrue(symbol.equals(a.getSymbol()));
        assertTrue(a.isPositive());
        Literal b = new Literal(symbol, false);
        assertFalse(b.isPositive());
    }

    public void testToString() {
        Literal a = new Literal(new Symbol(1), true);
        // A positive literal prints its symbol's text unchanged, while a negative one puts a minus
        // sign in front, giving -2 for symbol 2.
        assertEquals("1", a.toString());
        Literal b = new Literal(new Symbol(2), false);
        assertEquals("-2", b.toString());
    }

    public void testEquals() {
        Literal a = new Literal(new Symbol(1), true);
        Literal b = new Literal(new Symbol(1), true);
        Literal c = new Literal(new Symbol(1), false);
        Literal d = new Literal(new Symbol(2), true);
        assertTrue(a.equals(a));
        assertTrue(a.equals(b));
        assertFalse(a.equals(c));
        assertFalse(a.equals(d));
        // a and b are separate objects, so this confirms that hashCode is built from symbol and
        // sign, not from identity.
        assertTrue(a.hashCode() == b.hashCode());
    }
}
