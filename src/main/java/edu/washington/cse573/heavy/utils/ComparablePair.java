/*
 * Holds a pair whose two elements are compared as Comparables, with comparators that order pairs
 * by first then second element, by second then first, and the reverse of each. Natural ordering
 * through compareTo delegates to one shared SortPairByFirstObject. Every comparator casts its
 * arguments to ComparablePair and the elements to Comparable, so other types raise
 * ClassCastException.
 */
package edu.washington.cse573.heavy.utils;

import java.util.Comparator;

public class ComparablePair extends Pair implements Comparable {
	
	/**
	 * Holds no state, so one static instance serves every compareTo call.
	 */
	private static SortPairByFirstObject SORT_BY_FIRST_OBJ = new SortPairByFirstObject();

	public ComparablePair(Comparable obj1, Comparable obj2)
	{
		super(obj1, obj2);
	}
	
	public Object getObject1() { return _obj1; }
	public Object getObject2() { return _obj2; }
	
	@Override
	public String toString() 
	{
		return "[" + getObject1() + "," + getObject2() + "]";
	}
	
	public static class SortPairByFirstObject implements Comparator
	{
		public int compare(Object arg0, Object arg1) 
		{
			final ComparablePair pair1 = (ComparablePair) arg0;
			final ComparablePair pair2 = (ComparablePair) arg1;
			
			Comparable comp1Obj1 = (Comparable)pair1.getObject1();
			Comparable comp2Obj1 = (Comparable)pair2.getObject1();
			// The second elements only break ties, giving [1,b] before [1,c] before [2,a].
			int comp = comp1Obj1.compareTo(comp2Obj1);
			if(comp!=0)
				return comp;
				
			Comparable comp1Obj2 = (Comparable)pair1.getObject2();
			Comparable comp2Obj2 = (Comparable)pair2.getObject2();
			return comp1Obj2.compareTo(comp2Obj2);
		}
	}
	
	public static class ReverseSortPairByFirstObject extends SortPairByFirstObject
	{
		public int compare(Object arg0, Object arg1) 
		{
			return -1 * super.compare(arg0, arg1);
		}
	}
	
	public static class SortPairBySecondObject implements Comparator
	{
		public int compare(Object arg0, Object arg1) 
		{
			final ComparablePair pair1 = (ComparablePair) arg0;
			final ComparablePair pair2 = (ComparablePair) arg1;
			
			Comparable comp1Obj2 = (Comparable)pair1.getObject2();
			Comparable comp2Obj2 = (Comparable)pair2.getObject2();
			// Same tie-break with the roles swapped, so [2,a] comes before [1,b].
			int comp = comp1Obj2.compareTo(comp2Obj2);
			if(comp!=0)
				return comp;
				
			Comparable comp1Obj1 = (Comparable)pair1.getObject1();
			Comparable comp2Obj1 = (Comparable)pair2.getObject1();
			return comp1Obj1.compareTo(comp2Obj1);
		}
	}
	
	public static class ReverseSortPairBySecondObject extends SortPairBySecondObject
	{
		public int compare(Object arg0, Object arg1) 
		{
			return -1 * super.compare(arg0, arg1);
		}
	}

	public int compareTo(Object o) 
	{
		return SORT_BY_FIRST_OBJ.compare(this, o);
	}
	
	
}
