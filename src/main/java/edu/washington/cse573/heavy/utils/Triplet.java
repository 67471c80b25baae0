/*
 * Holds three objects, set once by the constructor, and compares them by value position by
 * position. hashCode sums the three element hashes, so equal triplets hash alike.
 */
package edu.washington.cse573.heavy.utils;

public class Triplet
{

    private Object _obj1;
    private Object _obj2;
    private Object _obj3;

    public Triplet(Object obj1, Object obj2, Object obj3)
    {
        this._obj1 = obj1;
        this._obj2 = obj2;
        this._obj3 = obj3;
    }

    public Object getObject1()
    {
        return _obj1;
    }

    public Object getObject2()
    {
        return _obj2;
    }

    public Object getObject3()
    {
        return _obj3;
    }

    public String toString()
    {
        return "[" + _obj1 + "," + _obj2 + "," + _obj3 + "]";
    }

    /**
     * Order matters: [a,b,c] does not equal [b,a,c], although both have the same hash because
     * addition ignores order.
     */
    public boolean equals(Object obj)
    {
        if ( obj instanceof Triplet)
        {
            // equals and hashCode call methods on each stored object, so they expect all three to
            // be non-null.
            if (!_obj1.equals(((Triplet) obj)._obj1))
                return false;

            if (!_obj2.equals(((Triplet) obj)._obj2))
                return false;

            if (!_obj3.equals(((Triplet) obj)._obj3))
                return false;

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        return _obj1.hashCode() +  _obj2.hashCode() + _obj3.hashCode();
    }
}
