package edu.washington.cse573.heavy.satsolver;

import edu.washington.cse573.heavy.model.ProblemSet;

/**
 * Counterpart of SolverFactory for problem sets. It has no refresh or depletion state.
 */
public interface ProblemSetFactory {
	/**
	 * Sets options for this problem set.  The data will be treated 
	 * according to each factory's requirements. 
	 */
	void setOptions(String[] args)
	throws Exception ;
	
	/**
	 * Instantiates a new instance of a problem set produced by this factory.
	 * If the factory produces the same ProblemSet each time, it should return
	 * the same problem set regardless of how many times this method is called.
	 */
	ProblemSet newInstance();
	
}
