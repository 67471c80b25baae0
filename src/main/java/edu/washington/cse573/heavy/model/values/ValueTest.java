/*
 * Checks how parsed value specifications expand through Value.multiIterator, which yields one int
 * array per combination with one slot per Value in the order given. The tests cover an evenly
 * spaced range, random draws inside a range, and the cross product of several values, whose size
 * Value.getCount reports.
 */
package edu.washington.cse573.heavy.model.values;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import junit.framework.TestCase;

/**
 * Tests the {@link Value} syntax and its combinations.
 */
public class ValueTest extends TestCase {

    public void testEvenlySpaced() {
        Iterator it = Value.multiIterator(new Value[] { Value.parseValue("40[r=10,c=10]") });
        for (int i = 0; i < 10; i++) {
            // The start 40 with range 10 and count 10 gives ten values, each one more than the
            // last: 40 through 49.
            assertEquals(40 + i, ((int[]) it.next())[0]);
        }
        assertFalse(it.hasNext());
    }

    public void testRandomInRange() {
        Value value = Value.parseValue("45[r=30,d=r,c=200]");
        Value[] values = new Value[] { value };
        assertEquals(200, Value.getCount(values));
        Set seen = new HashSet();
        for (Iterator it = Value.multiIterator(values); it.hasNext();) {
            int v = ((int[]) it.next())[0];
            // The range runs from the start 45 up to 45 + 30 = 75, both ends included.
            assertTrue("out of range: " + v, v >= 45 && v <= 75);
            seen.add(new Integer(v));
        }
        // 200 draws over 31 values: evenly spaced or fixed values would give far fewer
        assertTrue(seen.size() > 10);
    }

    public void testEveryCombinationOnce() {
        Value[] values = new Value[] { Value.parseValue("1[r=2,c=2]"), Value.parseValue("5"),
                Value.parseValue("10[r=3,c=3]") };
        // 2 × 1 × 3 = 6, since a bare value such as 5 counts as one choice.
        assertEquals(6, Value.getCount(values));
        Set seen = new HashSet();
        int count = 0;
        for (Iterator it = Value.multiIterator(values); it.hasNext(); count++) {
            int[] v = (int[]) it.next();
            // Joining the three slots into a string lets the set compare combinations by content,
            // because arrays compare by identity.
            seen.add(v[0] + "," + v[1] + "," + v[2]);
        }
        assertEquals(6, count);
        // A set as large as the count shows that no combination repeats.
        assertEquals(6, seen.size());
        assertTrue(seen.contains("1,5,10"));
        assertTrue(seen.contains("2,5,12"));
    }
}
