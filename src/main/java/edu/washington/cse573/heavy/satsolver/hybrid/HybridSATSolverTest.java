/*
 * Checks the hybrid solver against a DPLL baseline. For every problem in a generated set, both
 * solvers decide satisfiability, and the test fails on the first problem where their answers
 * differ.
 */
package edu.washington.cse573.heavy.satsolver.hybrid;

import edu.washington.cse573.heavy.generator.GeneratedProblemSet;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.values.Value;
import edu.washington.cse573.heavy.satsolver.dpll.LowMemDPLLSolver;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

public class HybridSATSolverTest extends TestCase {

    public void testHybrid() {
        Value sc = Value.parseValue("40[c=20]");
        Value cc = Value.parseValue("40[r=200,c=20]");
        Value cl = Value.parseValue("3");
        GeneratedProblemSet gps = new GeneratedProblemSet(sc, cc, cl);
        Iterator it = gps.iterator();
        while (it.hasNext()) {
            Problem problem = (Problem) it.next();
            System.out.println(problem.getDescription());
            LowMemDPLLSolver dpll = new LowMemDPLLSolver(problem);
            List order = new LinkedList(problem.getSymbols());
            // Walk probability 0.05, at most 120 flips and 50 restarts per WalkSAT call. The
            // symbol order is a new list copied from the problem's symbols, so the solver gets a
            // list of its own.
            HybridSolver hybrid = new HybridSolver(problem, order, 0.05, 120, 50);
            boolean dpllSat = dpll.isSatisfiable();
            boolean hybridSat = hybrid.isSatisfiable();
            assertTrue(problem.getDescription()+" = "+dpllSat+"vs"+hybridSat, dpllSat == hybridSat);
        }
    }
}
