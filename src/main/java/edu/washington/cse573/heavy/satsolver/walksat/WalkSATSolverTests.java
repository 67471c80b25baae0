package edu.washington.cse573.heavy.satsolver.walksat;

/**
 * This interface provides the keys to the different types
 * of tests available.
 *
 */
public interface WalkSATSolverTests {
	/**
	 * WalkSATSolverFactory matches this with startsWith when reading the tt option.
	 */
	String RAMP_PROB = "ramp_prob";
}
