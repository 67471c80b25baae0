package edu.washington.cse573.heavy.satsolver;

import edu.washington.cse573.heavy.model.Problem;

/**
 * MultiSolverFactory drives this as: refresh, then call newInstance while isDepleted stays false.
 * A factory that never reports depleted keeps that loop going.
 */
public interface SolverFactory {
	/**
	 * Sets options for this SolverFactory.
	 */
	void setOptions(String[] args)
	throws Exception ;
	
	/**
	 * Instantiates a new instance of a solver produced by this factory.
	 * If this SolverFactory represents a combined or multiple solver, this
	 * method may return solver sub-instances based on the current state of
	 * the factory.  This state is initialized based on the last refresh call.
	 * Refreshes can progress until all factory options have been exhausted. 
	 */
	SATSolver newInstance(Problem problem);
	
	/**
	 * Refreshes the state of the factory.  Specific behavior is 
	 * based on each factory.
	 *
	 */
	void refresh();
	
	/**
	 * Return true if the factory cannot be used to generate any more 
	 * SATSolvers
	 */
	boolean isDepleted();
	
	/**
	 * Prints the help message to the STDOUT for this Solver.
	 *
	 */
	void printHelp();	
}
