/*
 * Runs the DPLL search inherited from DPLLSolver and reports only its elapsed time and
 * satisfiability, attaching no solution count or other statistics to the Result.
 */
package edu.washington.cse573.heavy.satsolver.dpll;

import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.result.Result;

/**
 * A DPLLSolver whose result carries no additional statistics.
 *
 */
public class PartialDPLLSolver extends DPLLSolver {
    public PartialDPLLSolver(Problem problem) {
        super(problem);
    }

    public PartialDPLLSolver(Problem problem, boolean multiSolution) {
        super(problem, multiSolution);
    }

    public Result getResult() {
        long start = System.currentTimeMillis();
        // Timing brackets only the search, so building the Result is not counted.
        boolean isSolved = recursiveDPLL(_symbols, new Model());
        long stop = System.currentTimeMillis();
        return new Result(this, stop - start, isSolved, true);
    }
}
