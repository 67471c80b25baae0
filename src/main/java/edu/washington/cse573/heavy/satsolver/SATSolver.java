package edu.washington.cse573.heavy.satsolver;

import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.result.Result;

import java.util.HashSet;
import java.util.Set;

/**
 * This is the abstract superclass for all SATSolvers
 *
 */
public abstract class SATSolver {
	protected Set _symbols;
	protected Set _clauses;
	protected Set _solutions;
	protected Problem _problem;
	
	public SATSolver(Problem problem) {
		_problem = problem;
		// Clauses are shared with the problem. Symbols are copied into a new set, so changes to
		// the solver's set never touch the problem.
		_clauses = problem.getClauses();
		_symbols = new HashSet(_problem.getSymbols());
		// Starts empty. Subclasses add to it while solving, so its contents depend on the search
		// having run.
		_solutions = new HashSet();
	}
	
	public Problem getProblem() {
		return _problem;
	}
	
	/**
	 * Returns the set of solutions found by the search.  This should be 
	 * called only after getResult() has been called.  The set may
	 * be empty or contain one or more Model objects.
	 */
	public abstract Set getSolutions();
	
	/**
	 * Solves this object's Problem and returns a Result object.  The
	 * Result object will contain boolean isSolved.  
	 */
	public abstract Result getResult();	
}
