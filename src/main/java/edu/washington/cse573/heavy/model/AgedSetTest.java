/*
 * Runs one AgedSet scenario with capacity 3 and max age 2: a duplicate add, an eviction when
 * capacity is exceeded, and expiry of every element after repeated aging.
 */
package edu.washington.cse573.heavy.model;

import junit.framework.TestCase;

/**
 * Tests the {@link AgedSet}.
 */
public class AgedSetTest extends TestCase {

    public void testAgedSet() {
        AgedSet as = new AgedSet(3, 2);
        Object a = new Object();
        Object b = new Object();
        Object c = new Object();
        Object d = new Object();
        assertTrue(as.add(a));
        
        assertTrue(as.contains(a));
        assertTrue(as.size() == 1);
        assertTrue(!as.add(a));
        assertTrue(as.size() == 1);
        // This aging drops a from 2 to 1 without expiring it, so a later holds the lowest age and
        // is the one evicted when d pushes the size to 4.
        assertTrue(!as.age());

        assertTrue(as.add(b));
        assertTrue(as.contains(b));
        assertTrue(as.size() == 2);

        assertTrue(as.add(c));
        assertTrue(as.contains(c));
        assertTrue(as.size() == 3);

        // goes over max size and removes a
        assertTrue(as.add(d));
        assertTrue(as.contains(d));
        assertTrue(!as.contains(a));
        assertTrue(as.size() == 3);

        // b, c and d all start at age 2, so the first age() only brings them to 1 and the second
        // brings them to 0, removing all three at once.
        assertTrue(!as.age());
        assertTrue(as.age());
        assertTrue(as.isEmpty());

    }
}
