/*
 * JUnit checks for WalkSATSolver. One test checks that a generated problem is solved and that the
 * model passes SATVerifier. The other checks that a single-attempt run reports an average flip
 * count equal to that attempt's flips.
 */
package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.generator.Generator;
import edu.washington.cse573.heavy.io.SATFormats;
import edu.washington.cse573.heavy.io.SATReader;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.verifier.SATVerifier;

import java.io.ByteArrayInputStream;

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

	/**
	 * Twenty unit clauses: a random start almost surely misses some, and each flip mends one, so
	 * the first attempt solves it after some flips.
	 */
	public void testFlipsAverageOfOneAttempt() throws Exception {
		// DIMACS CNF header for 20 variables and 20 clauses; each following line "i 0" is the unit
		// clause asserting variable i.
		StringBuffer cnf = new StringBuffer("p cnf 20 20\n");
		for (int i = 1; i <= 20; i++) {
			cnf.append(i).append(" 0\n");
		}
		Problem problem = new SATReader(new ByteArrayInputStream(cnf.toString().getBytes()), "units",
				SATFormats.CNF).getProblem();
		// With one restart allowed, a success leaves ActualRestarts at 0, so the average divides
		// the total by 1.
		Result result = new WalkSATSolver(problem, 0.5, 100, 1).getResult();
		assertTrue(result.foundSolution());
		int flips = ((Integer) result.getResultStat("NumFlipsTotalLastIteration")).intValue();
		assertEquals(new Float(flips), result.getResultStat("NumFlipsAverage"));
	}

}
