/*
 * Copies elements between object arrays and collections in iteration order; a null source array is
 * ignored, but the reverse direction needs a preallocated array of exactly matching size.
 */
package edu.washington.cse573.heavy.utils;

import java.util.Collection;
import java.util.Iterator;

public class ArrayUtils
{
	public static void copy(Object[] obj, Collection to)
	{
		if(obj==null)
			return;
		
		for(int i=0; i<obj.length; i++)
		{
			to.add(obj[i]);
		}
	}
	
	
	public static void copy(Collection from, Object[] to)
	{
		if(to==null || to.length!=from.size())
			throw new IllegalArgumentException("object array must be preallocated for collection");
		
		int i = 0;
		for(Iterator iter = from.iterator(); iter.hasNext(); )
		{
			to[i++] = iter.next();
		}
	}
}
