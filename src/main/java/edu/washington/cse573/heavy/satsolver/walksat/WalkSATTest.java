package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.satsolver.SATSolver;

/**
 * Base class for running repeated tests for various problems.
 *
 */
public abstract class WalkSATTest {

	/**
	 * Called from the factory's refresh() to start the test over.
	 */
	public abstract void reset();

	/**
	 * When a test is set, this alone decides the factory's isDepleted().
	 */
	public abstract boolean isDone();

	/**
	 * When a test is set, this replaces the factory's own solver creation.
	 */
	public abstract SATSolver newInstance(Problem problem);
}
