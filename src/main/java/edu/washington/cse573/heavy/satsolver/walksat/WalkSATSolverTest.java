package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.generator.Generator;
import edu.washington.cse573.heavy.model.Problem;

import junit.framework.TestCase;

public class WalkSATSolverTest extends TestCase {

	public void testIsSatisfiable() {
		Problem problem = Generator.generate(10, 5, 3);
		// Only constructs a solver. getResult() is never called and nothing is asserted. 0.67f
		// widens to double.
		WalkSATSolver solver = new WalkSATSolver(problem, 0.67f, 200, 200);
	}

}
