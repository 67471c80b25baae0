/*
 * Holds one solver run's statistics in a key-sorted map and formats them as plain text or CSV. The
 * constructor seeds the time, found and saved stats, and addResultStat can add more. Because the
 * map is a TreeMap, the header and the data row walk the keys in the same order, so their columns
 * line up.
 */
package edu.washington.cse573.heavy.result;

import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.satsolver.SATSolver;
import edu.washington.cse573.heavy.utils.CSVUtils;
import edu.washington.cse573.heavy.utils.JavaUtils;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Aggregate description of a solution
 * 
 */
public class Result 
{
	private SATSolver m_solver;
	/**
	 * Keys sort alphabetically, so the seeded stats come out as FoundSolution, SavedSolution,
	 * TimeSolved. Adding a key that is already present replaces its value.
	 */
	private TreeMap m_mapResultStats;
	
	public Result(SATSolver solver, long lTimeSolution, 
		boolean foundSolution, boolean trackSolution)
	{
		m_solver = solver;
		m_mapResultStats = new TreeMap();
		addResultStat("TimeSolved", new Long(lTimeSolution));
		addResultStat("FoundSolution", foundSolution);
		addResultStat("SavedSolution", trackSolution);

	}
	
	public boolean foundSolution(){
		// A missing flag counts as not found.
		if(m_mapResultStats.containsKey("FoundSolution")){
			Boolean fs = (Boolean)m_mapResultStats.get("FoundSolution");
			return fs.booleanValue();
		}
		else
			return false;
	}
	
	public Model getFirstSolution()
	{
		// This throws NoSuchElementException when the solver holds no solutions, because next() is
		// called without hasNext().
		Iterator it = m_solver.getSolutions().iterator();
		return (Model)it.next();
	}
	
	public long getTimeSolved()
	{
		if(m_mapResultStats.containsKey("TimeSolved")){
			Long time = (Long)m_mapResultStats.get("TimeSolved");
			return time.longValue();
		}
		return 0;
	}
	
	public void addResultStat(String key, Object obj)
	{
		m_mapResultStats.put(key, obj);
	}
	
	public Object getResultStat(String key)
	{
		return m_mapResultStats.get(key);
	}
	
	public SATSolver getSolver()
	{
		return m_solver;
	}
	
	public Problem getProblem()
	{
		return m_solver.getProblem();
	}
	
	public boolean trackSolution()
	{
		// Unlike foundSolution, there is no fallback here: a missing value throws
		// NullPointerException and a non-Boolean one throws ClassCastException.
		return ((Boolean)getResultStat("SavedSolution")).booleanValue();
	}
	
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		Iterator iterResults = m_mapResultStats.keySet().iterator();
		
		while (iterResults.hasNext())
		{
			Object obj = iterResults.next();
			// Each stat becomes a line such as TimeSolved "1234", with no newline after the last
			// one.
			buff.append(obj);
			buff.append(" ");
			buff.append("\"");
			buff.append(m_mapResultStats.get(obj));
			buff.append("\"");
			
			if (iterResults.hasNext())
				buff.append("\n");
		}
		
		return buff.toString();
	}
	
	/**
	 * Get just the headers for the CSV file
	 */
	public String toStringCSVHeader()
	{
		StringBuffer buff = new StringBuffer();
		Iterator iterResults = m_mapResultStats.keySet().iterator();
		
		while (iterResults.hasNext())
		{
			// Every header cell puts a name taken from the solver's class name before the quoted
			// key, so cells from different solvers stay distinct within one row.
			buff.append(JavaUtils.extractClass(
				m_solver.getClass().getName()));
			buff.append(" ");
			buff.append("\"");
			buff.append(iterResults.next());
			buff.append("\"");
			
			if (iterResults.hasNext())
				buff.append(",");
		}
		
		return buff.toString();
	}
	
	
	/**
	 * Write out the actual results data in the CSV Format
	 */
	public String toStringCSV()
	{
		StringBuffer buff = new StringBuffer();
		Iterator iterResults = m_mapResultStats.values().iterator();
		
		while (iterResults.hasNext())
		{
			buff.append("\"");
			// With found true, not saved and time 1234, the row is "true","false","1234".
			buff.append(iterResults.next());
			buff.append("\"");
			
			if (iterResults.hasNext())
				buff.append(",");
		}
		
		return buff.toString();
	}
	
	public int getNumColumns()
	{
		// Counted from the header: one more than its commas, so it equals the number of stats held.
		return CSVUtils.getNumColumnsInHeader(toStringCSVHeader()) + 1;
	}
}
