package edu.washington.cse573.heavy.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Result of a trace search
 */
public class Trace 
{
	/**
	 * Hash identifying the input that was being solved
	 */
	protected String m_strSHA1Hash;
	
	/**
	 * This records the different variable counts the in trace as a list of
	 * lists.  The symbols are sorted by their symbol number.
	 */
	protected List m_list;
	
	/**
	 * Meta data about each step
	 */
	protected TreeMap m_mapMetaData;
	
	/**
	 * The step list and the metadata both start empty.
	 */
	public Trace(String strHash)
	{
		m_list = new ArrayList();
		m_mapMetaData = new TreeMap();
		m_strSHA1Hash = strHash;
	}
	
	/**
	 * Add a new iteration as a list, this function should be called every 
	 * step in the evolution
	 * 
	 * @param symbolFlipCountList
	 * @return referencing index for meta data
	 */
	public int add(List symbolFlipCountList)
	{
		// The returned index is this step's key for addMetaData and getMetaData.
		m_list.add(symbolFlipCountList);
		return m_list.size() - 1;
	}
	
	/**
	 * Add some arbitrary meta data on a step in the evolution
	 * 
	 * @param strKey
	 * @param obj
	 */
	public void addMetaData(int index, String strKey, Object obj)
	{
		// A step's metadata map is created on first use, and a key that is set twice is
		// overwritten.
		Integer nIndex = new Integer(index);
		
		if (m_mapMetaData.containsKey(nIndex))
		{
			Map map = (Map) m_mapMetaData.get(nIndex);
			map.put(strKey, obj);
		}
		else
		{
			TreeMap map = new TreeMap();
			map.put(strKey, obj);
			m_mapMetaData.put(nIndex, map);
		}
	}
	
	/**
	 * Get the meta data from an index
	 * 
	 * @param index
	 * @param strKey
	 */
	public Object getMetaData(int index, String strKey)
	{
		Integer nIndex = new Integer(index);

		if (m_mapMetaData.containsKey(nIndex))
		{
			Map map = (Map) m_mapMetaData.get(nIndex);
			return map.get(strKey);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Return the meta data on index step in the trace
	 *  
	 * @param i
	 */
	public Map getMetaData(int i)
	{
		// Returns null for a step that has no metadata.
		return (Map) m_mapMetaData.get(new Integer(i));
	}
	
	/**
	 * Get the total number of lists
	 */
	public int getNumLists()
	{
		return m_list.size();
	}

	/**
	 * Retrieve the ith list object
	 * @param i
	 */
	public List getList(int i)
	{
		// i must lie in [0, getNumLists()), or an IndexOutOfBoundsException is thrown.
		return (List) m_list.get(i);
	}

	
}
