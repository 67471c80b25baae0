/*
 * Holds two objects and compares pairs by the value of both elements.
 */
package edu.washington.cse573.heavy.utils;

public class Pair {
	protected Object _obj1;
	protected Object _obj2;
	
	public Pair(Object obj1, Object obj2)
	{
		_obj1 = obj1;
		_obj2 = obj2;
	}
	
	public Object getObject1() { return _obj1; }
	public Object getObject2() { return _obj2; }
	
	public String toString() 
	{
		return "[" + _obj1 + "," + _obj2 + "]";
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof Pair)
		{
			if(! _obj1.equals(((Pair)obj)._obj1))
				return false;
			
			if(! _obj2.equals(((Pair)obj)._obj2))
				return false;
			
			return true;
		} else
			return false;
	}
	
	@Override
	public int hashCode()
	{
		// The sum is symmetric, so [x,y] and [y,x] share a hash code though they are unequal; a
		// null element throws here and in equals.
		return _obj1.hashCode() + _obj2.hashCode();
	}
}
