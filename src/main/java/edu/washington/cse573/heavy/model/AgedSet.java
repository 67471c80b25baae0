package edu.washington.cse573.heavy.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A Set collection, which ages the elements and removes them if they reach an expiration.
 * <p/>Adding an object that is already in the set leaves its age unchanged.
 * <p/>This class is non-sorted, unordered.
 * <p/>This class does not do a deep-clone, but rather assumes that
 * the objects added will implement Object.equals() and Object.hashCode() appropriately for the data.
 */
public class AgedSet implements Set {
    /**
     * Holds AgedObject wrappers, never the raw elements. Every lookup wraps its argument first,
     * which works because AgedObject equality and hashing ignore the age.
     */
    Set _objects = new HashSet();
    int _maxCapacity, _maxAge;

    /**
     * @param maxCapacity The max number of objects in this set.
     * @param maxAge the max age an object can be before it is removed.
     */
    public AgedSet(int maxCapacity, int maxAge) {
        _maxCapacity = maxCapacity;
        _maxAge = maxAge;
    }

    /**
     * Ages the objects currently in the set, and removes
     * objects that have reached maxAge.
     * @return true if an object was aged and removed.
     */
    public boolean age() {
        boolean change = false;
        // Each call takes one from every age. With maxAge 2 an element survives the first call (2
        // to 1) and is removed on the second (1 to 0).
        for (Iterator it = _objects.iterator(); it.hasNext();) {
            AgedObject ao = (AgedObject) it.next();
            ao.dec();
            if (ao.aged()) {
                it.remove();
                change = true;
            }
        }
        return change;
    }

    /**
     * Removes the oldest object in the set if the capacity is over the max, other than the one
     * just added unless it is alone.
     */
    protected void checkCapacity(AgedObject added) {
        AgedObject min = null;
        // Removes at most one element, which keeps size within _maxCapacity as long as each add
        // grows the set by at most one.
        if (size() > _maxCapacity) {
            for (Iterator it = _objects.iterator(); it.hasNext();) {
                AgedObject ao = (AgedObject) it.next();
                // The lowest remaining age counts as oldest. On a tie the strict comparison keeps
                // the first one the HashSet yields, passing over the element just added.
                if (min == null || min == added || (ao != added && min.getAge() > ao.getAge())) {
                    min = ao;
                }
            }
            if (min != null) {
                _objects.remove(min);
            }
        }
    }

    // set contract methods
    public int size() { return _objects.size(); }
    public boolean isEmpty() { return _objects.isEmpty(); }
    public boolean contains(Object o) {
        // The age given here is irrelevant, since only the wrapped object takes part in equals and
        // hashCode.
        AgedObject ao = new AgedObject(o, _maxAge);
        return _objects.contains(ao);
    }
    public Iterator iterator() { return new AgedIterator(_objects.iterator()); }
    public Object[] toArray() {
        Object os[] = new Object[size()];
        int i = 0;
        for (Iterator it = iterator(); it.hasNext();) {
            os[i++] = it.next();
        }
        return os;
    }
    public Object[] toArray(Object[] array) { throw new UnsupportedOperationException(); }
    public boolean add(Object o) {
        AgedObject ao = new AgedObject(o, _maxAge);
        // HashSet.add keeps the existing wrapper for an equal element, so a repeated add returns
        // false and leaves its age as it was.
        boolean change = _objects.add(ao);
        checkCapacity(ao);
        return change;
    }
    public boolean remove(Object o) {
        AgedObject ao = new AgedObject(o, _maxAge);
        return _objects.remove(ao);
    }
    public boolean containsAll(Collection c) {
        for (Iterator it = c.iterator(); it.hasNext();) {
            if (!contains(it.next())) return false;
        }
        return true;
    }
    public boolean addAll(Collection c) {
        boolean change = false;
        for (Iterator it = c.iterator(); it.hasNext();) {
            // Going through add means the capacity check runs once per element.
            if (add(it.next())) change = true;
        }
        return change;
    }
    public boolean retainAll(Collection c) {
        boolean change = false;
        for (Iterator it = _objects.iterator(); it.hasNext();) {
            AgedObject ao = (AgedObject) it.next();
            // c holds raw elements, so it is tested against the unwrapped object.
            if (!c.contains(ao.getObject())) {
                change = true;
                it.remove();
            }
        }
        return change;
    }
    public boolean removeAll(Collection collection) {
        boolean change = false;
        for (Iterator it = collection.iterator(); it.hasNext();) {
            AgedObject ao = new AgedObject(it.next(), _maxAge);
            if (_objects.remove(ao)) change = true;
        }
        return change;
    }
    public void clear() {
        _objects.clear();
    }

    /**
     * An object and its age.
     */
    class AgedObject {
        Object _object;
        int _age;
        public AgedObject(Object o, int age) {
            _object = o;
            _age = age;
        }
        public Object getObject() { return _object; }
        public int getAge() { return _age; }
        public void dec() { _age--; }
        public boolean aged() {
            if (_age <= 0) return true;
            return false;
        }
        public boolean equals(Object o) {
            // Assumes o is an AgedObject; any other argument throws ClassCastException.
            AgedObject ao = (AgedObject) o;
            // age is irrelevant to the identity of this object
            return _object.equals(ao._object);
        }
        /**
         * A null element throws NullPointerException here, so null cannot be added or looked up.
         */
        public int hashCode() {
            // age is not involved in this hashcode
            return _object.hashCode();
        }
    }

    class AgedIterator implements Iterator {
        Iterator _it;
        public AgedIterator(Iterator it) { _it = it; }
        public boolean hasNext() { return _it.hasNext(); }
        public Object next() {
            // Unwraps so callers see the original elements, while remove still acts on the wrapper
            // set.
            AgedObject ao = (AgedObject) _it.next();
            return ao.getObject();
        }
        public void remove() { _it.remove(); }
    }
}
