/*
 * Tests LowMemDPLLSolver on generated problem sets by comparing its satisfiability verdict with
 * DPLLSolver's and by checking every model it collects with SATVerifier. Both test methods only
 * build a GeneratedProblemSet from parsed Value specifications and pass it to runProblemSet, which
 * walks each problem and reports progress.
 */
package edu.washington.cse573.heavy.satsolver.dpll;

import edu.washington.cse573.heavy.generator.GeneratedProblemSet;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.model.values.Value;
import edu.washington.cse573.heavy.utils.Progress;
import edu.washington.cse573.heavy.verifier.SATVerifier;

import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 *
 * Checks the soundness of the solution itself by verifying it using SATVerifier.
 * Also checks satisfiability against the DPLLSolver.
 *
 */
public class LowMemDPLLSolverTest extends TestCase {
    public LowMemDPLLSolverTest() {
        super();
    }

    public void testLowMemDPLLSolverTestSat() {
        Value symbols = Value.parseValue("20[c=5]");
        Value clauses = Value.parseValue("40[r=10,c=10]");
        Value cLength = Value.parseValue("3");
        GeneratedProblemSet gps = new GeneratedProblemSet(
                symbols, clauses, cLength);
        runProblemSet(gps);
    }

    public void testLowMemDPLLSolverTestUnsat() {
        Value symbols = Value.parseValue("20[c=5]");
        Value clauses = Value.parseValue("200[r=100,c=10]");
        Value cLength = Value.parseValue("3");
        GeneratedProblemSet gps = new GeneratedProblemSet(
                symbols, clauses, cLength);
        runProblemSet(gps);
    }

    private void runProblemSet(ProblemSet ps) {
        int total = ps.size();
        int i = 0;
        Progress p = Progress.newInstance();

        Iterator it = ps.iterator();
        while (it.hasNext()) {
            Problem problem = (Problem) it.next();

            DPLLSolver dpllSolver = new DPLLSolver(problem, false);
            // The low-memory solver runs in multi-solution mode so both branches of every choice
            // are explored and all models it reaches end up in getSolutions for verification
            // below.
            LowMemDPLLSolver lowMemSolver = new LowMemDPLLSolver(problem, true);

            boolean dpllSatisfiable = dpllSolver.isSatisfiable();
            boolean lowMemSatisfiable = lowMemSolver.isSatisfiable();

            SATVerifier verifier = new SATVerifier(problem);
            for (Iterator sit = lowMemSolver.getSolutions().iterator(); sit.hasNext();) {
                Model solution = (Model) sit.next();
                Assert.assertTrue(verifier.isSolution(solution));
            }

            // The description is in the message so a mismatch names the generated problem that
            // caused it.
            Assert.assertTrue("Problem: " + problem.getDescription(),
                    dpllSatisfiable == lowMemSatisfiable);

           // Integer division happens before rounding, e.g. i = 3 of total = 8 gives 300 / 8 = 37;
           // an empty set never enters the loop, so total = 0 is never divided by.
           p.setValue(Math.round(100 * i / total));
           i++;
        }

        // Hides the progress display once every problem has been checked.
        p.setVisible(false);
    }
}
