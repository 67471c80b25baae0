package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.generator.Generator;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.verifier.SATVerifier;

import junit.framework.TestCase;

public class WalkSATSolverTest extends TestCase {

	public void testIsSatisfiable() {
		Problem problem = Generator.generate(10, 5, 3);
		// 0.67f widens to double.
		WalkSATSolver solver = new WalkSATSolver(problem, 0.67f, 200, 200);
		Result result = solver.getResult();
		assertTrue(result.foundSolution());
		assertTrue(new SATVerifier(problem).isSolution(result.getFirstSolution()));
	}

}
