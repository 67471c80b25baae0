package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.satsolver.SATSolver;

/**
 * A factory used to generate solvers.  This is a concrete
 * implementation for WalkSATSolverInstrumented class for the parameters supported by 
 * this class.
 *
 */
public class WalkSATSolverInstrFactory extends WalkSATSolverFactory 
{
	/**
	 * Skips the parent's depletion check and test type. Every call returns an instrumented solver
	 * and counts _executions down, even below 0.
	 */
	public SATSolver newInstance(Problem problem) {
		_executions--;
		return new WalkSATSolverInstrumented(problem, _probability, _maxFlips, _maxRestarts);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("SolverFactory: WalkSATSolverInstrFactory\n")
		.append("  Solver class: ");
		return buffer.append(WalkSATSolver.class.getName()).append("\n")
		.append("  Probability: ").append(_probability).append("\n")
		.append("  Max Flips: ").append(_maxFlips).append("\n")
		.append("  Max Restarts: ").append(_maxRestarts).append("\n")
		.toString();
	}
}
