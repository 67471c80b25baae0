package edu.washington.cse573.heavy.result;

import edu.washington.cse573.heavy.model.Problem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This is responsible for tying multiple results together for data
 * agregation.
 */
public class ResultsAggregator 
{
	/**
	 * Holds results for one problem only, since addResult rejects others. m_mapSHA1ToResults
	 * therefore has at most one key, the problem id. Solvers are keyed by class name, and TreeMap
	 * ordering fixes the solver column order.
	 */
	private Problem m_problem;
	private String m_strInputFile;
	private long m_lTimeStamp;
	
	/**
	 * Map solvers to Result objects
	 */
	private TreeMap m_mapSolversToResults;
	
	/**
	 * Map the results by the SHA1 Hash
	 */
	private TreeMap m_mapSHA1ToResults;
	
	/**
	 * Map each solver to a number of columns
	 */
	private TreeMap m_mapSolverToColumns;
	
	public ResultsAggregator(Problem problem, long lTimeStamp)
	{
		m_problem = problem;
		m_lTimeStamp = lTimeStamp;
		m_mapSolversToResults = new TreeMap();
		m_mapSHA1ToResults = new TreeMap();
		m_mapSolverToColumns = new TreeMap();
	}
	
	/**
	 * Test started at this time stamp
	 */
	public long getTimeStamp()
	{
		return m_lTimeStamp;
	}
	
	public Problem getProblem()
	{
		return m_problem;
	}
	
	/**
	 * Each accepted result goes into both maps, so the solver view and the hash view list the same
	 * results. A mismatched problem id is logged and returns false.
	 */
	public boolean addResult(Result result)
	{
		String strSolverName = result.getSolver().getClass().getName();
		
		if (result.getProblem().getId().equals(m_problem.getId()))
		{
			List listResults = null;
		
			if (m_mapSolversToResults.containsKey(strSolverName))
			{
				listResults = (List) m_mapSolversToResults.get(strSolverName);
				listResults.add(result);
			}
			else
			{
				listResults = new ArrayList();
				listResults.add(result);
				m_mapSolversToResults.put(strSolverName, listResults);
			}
			
			if (m_mapSHA1ToResults.containsKey(result.getProblem().getId()))
			{
				listResults = 
					(List) m_mapSHA1ToResults.get(result.getProblem().getId());
				listResults.add(result);
			}
			else
			{
				listResults = new ArrayList();
				listResults.add(result);
				m_mapSHA1ToResults.put(result.getProblem().getId(), 
						listResults);
			}
			return true;
		}
		else
		{
			System.err.println("ERROR: the result " + result
				+ " does not contain a matching problem for the results aggregator");
			return false;
		}
	}
	
	/**
	 * Get the different SATSolvers used to solve the problems
	 */
	public Collection getSolvers()
	{
		return m_mapSolversToResults.keySet();
	}
	
	/**
	 * Returns the first result stored for that solver and hash, or null if there is none.
	 */
	public Result getResult(String strSolverName, String strSHA1Hash)
	{
		if (m_mapSHA1ToResults.containsKey(strSHA1Hash))
		{
			List listResults = (List) m_mapSHA1ToResults.get(strSHA1Hash);
			
			for (int i = 0; i < listResults.size(); i++)
			{
				Result result = (Result) listResults.get(i);
				
				if (result.getSolver().getClass().getName().equals(strSolverName))
				{
					return result;
				}
			}
			
			return null;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Get the number of results for a given SHA1 Hash
	 * 
	 * @param strSHA1Hash
	 */
	public int getNumResultsFor(String strSHA1Hash)
	{
		return getResultsFor(strSHA1Hash).size();
	}
	
	/**
	 * Get all the results for a given SHA1 Hash
	 * 
	 * @param strSHA1Hash
	 */
	public Collection getResultsFor(String strSHA1Hash)
	{
		if (m_mapSHA1ToResults.containsKey(strSHA1Hash))
		{
			List listResults = (List) m_mapSHA1ToResults.get(strSHA1Hash);
			return listResults;
		}
		else
		{
			// An unknown hash gives a new empty list, never null.
			return new ArrayList();
		}
	}
	
	/**
	 * Get the number of solvers with results for a SHA1 Hash
	 * 
	 * @param strSHA1Hash
	 */
	public int getNumSolversFor(String strSHA1Hash)
	{
		return getSolversFor(strSHA1Hash).size();
	}
	
	/**
	 * Get the names of the solvers with results for a SHA1 Hash (should only
	 * be at most the number of solvers)
	 * 
	 * @param strSHA1Hash
	 */
	public Collection getSolversFor(String strSHA1Hash)
	{
		if (m_mapSHA1ToResults.containsKey(strSHA1Hash))
		{
			List listResults = (List) m_mapSHA1ToResults.get(strSHA1Hash);
			TreeSet setSolvers = new TreeSet();
			
			for (int i = 0; i < listResults.size(); i++)
			{	
				setSolvers.add(
					((Result) listResults.get(i)).getSolver().getClass().getName());
			}
			
			return setSolvers;
		}
		else
		{
			return new ArrayList();
		}
	}
	
	/**
	 * Counts are filled only by toStringCSVHeader(); before that call every solver reports 0.
	 */
	public int getNumColumns(String strSolverName)
	{
		if (m_mapSolverToColumns.containsKey(strSolverName))
		{
			return ((Integer) m_mapSolverToColumns.get(strSolverName)).intValue();
		}
		else
		{
			return 0;
		}
	}
	
	public Collection getResults(String strSolverName)
	{
		// Returns null for a solver with no results.
		return (Collection) m_mapSolversToResults.get(strSolverName);
	}
	
	public Collection getResults()
	{
		List listResults = new ArrayList();
		Iterator iter = m_mapSolversToResults.values().iterator();
		
		while (iter.hasNext())
		{
			List list = (List) iter.next();
			listResults.addAll(list);
		}
		
		return listResults;
	}
	
	/**
	 * Five fixed columns come first, then each solver's columns taken from its first result. This
	 * also records each solver's column count, which toStringCSV() needs for padding, so build the
	 * header first.
	 */
	public String toStringCSVHeader()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("TestID,TimeStamp,InputFile,Variables,Clauses");
		
		if (m_mapSolversToResults.size() > 0)
		{
			buff.append(",");
		}
		
		Iterator iterSolvers = getSolvers().iterator();
		
		while (iterSolvers.hasNext())
		{
			String strSolverName = (String) iterSolvers.next();
			
			if (m_mapSolversToResults.containsKey(strSolverName))
			{
				Iterator iterResults = getResults(strSolverName).iterator();
				
				if (iterResults.hasNext())
				{
					Result result = (Result) iterResults.next();
					buff.append(result.toStringCSVHeader());
					// The count is taken from the first result only, so every result of a solver
					// should carry the same stats.
					m_mapSolverToColumns.put(strSolverName, 
							new Integer(result.getNumColumns()));
				}
				
				if (iterSolvers.hasNext())
					buff.append(",");
			}
		}
		
		return buff.toString();
	}
	
	/**
	 * Write out all results in CSV Format for the solver.  NOTE: Must
	 * be sure that the same problem matches up with each SATSolver.  Each SAT
	 * Solver is represented by more than 1 columns (i.e. it has multiple
	 * statistics to aggregate)
	 */
	public String toStringCSV()
	{
		// Each pass of the inner loop writes one row with at most one result per solver. Rows
		// continue until every result for the hash is used. For example, if solver A has 2 results
		// and B has 1, two rows are written, and the second pads B with empty cells.
		StringBuffer buff = new StringBuffer();
		Iterator iterResultIDs = m_mapSHA1ToResults.keySet().iterator();
		
		while (iterResultIDs.hasNext())
		{
			String strSHA1 = (String) iterResultIDs.next();
			ArrayList listResults = new ArrayList();
			listResults.addAll(getResultsFor(strSHA1));
			
			while (listResults.size() > 0)
			{
				buff.append(getProblem().getId());
				buff.append(",");
				buff.append(getTimeStamp());
				buff.append(",");
				buff.append(getProblem().getSource());
				buff.append(",");
				buff.append(getProblem().getSymbols().size());
				buff.append(",");
				buff.append(getProblem().getClauses().size());
				buff.append(",");
				
				Iterator iterSolvers = getSolvers().iterator();
				
				while (iterSolvers.hasNext())
				{
					String strSolverName = (String) iterSolvers.next();
					int sizeBefore = listResults.size();
					
					// Make sure there is atleast 1 per solver
					for (int i = 0; i < listResults.size(); i++)
					{	
						Result result = (Result) listResults.get(i);
						
						if (result.getSolver().getClass().getName().equals(
							strSolverName))
						{	
							buff.append(result.toStringCSV());
							// Removing the match and breaking at once keeps the loop index valid.
							listResults.remove(i);
							
							if (iterSolvers.hasNext())
								buff.append(",");
							
							break;
						}
					}
					
					// If its still the same size from before, then result doesnt exist
					if (sizeBefore == listResults.size())
					{
						int numCols = getNumColumns(strSolverName);

						// Make sure there is atleast 1 per solver
						for (int i = 0; i < numCols; i++)
						{	
							buff.append("\"\"");
							
							// The last solver's last cell ends the row, so no comma follows it.
							if (i + 1 < numCols || iterSolvers.hasNext())
								buff.append(",");
						}
					}
				}
				
				// A newline goes between rows, with none after the last row.
				if (listResults.size() > 0 || iterResultIDs.hasNext())
				{
					buff.append("\n");
				}
			}
		}
		
		return buff.toString();
	}
}
