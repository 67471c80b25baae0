package edu.washington.cse573.heavy.satsolver.dpll;

import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.result.Result;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** Solver using the DPLL algorithm which picks symbols
 *  in the order of a given list rather than from a set.
 *
 */
public class OrderedDPLLSolver extends LowMemDPLLSolver {
    public static final String STAT_SOLUTION_COUNT = "SolutionCount";
    public static final String STAT_SINGLE_SOLUTION = "SingleSolution";
    private List _symbolOrder;

    /** Constructs an instance with problem and symbolOrder.
     * Note that this algorithm will determine if the problem is satisfiable
     * and will stop after it finds at least one solution.
     *
     * @param problem  problem to solve
     * @param symbolOrder  ordered list of symbols to use in solving
     */
    public OrderedDPLLSolver(Problem problem, List symbolOrder) {
        // The one-argument constructor leaves _multiSolution false, so each search stops at the
        // first solution.
        super(problem);
        _symbolOrder = new LinkedList(symbolOrder); // we enforce a copy so things don't have a potential to change out from under us.
    }

    public boolean isSatisfiable() {
        // The search removes and re-adds symbols in _symbolOrder itself. A symbol undone during
        // backtracking is appended to its end, so a later call may branch in a different order.
        return recursiveDPLL(_symbolOrder, new Model());
    }

    public Result getResult() {
        long start = System.currentTimeMillis();
        boolean isSolved = recursiveDPLL(_symbolOrder, new Model());
        long stop = System.currentTimeMillis();
        Result result = new Result(this, stop - start, isSolved, true);

        // when exactly one solution was found, it is recorded as well
        result.addResultStat(STAT_SOLUTION_COUNT, new Integer(_solutions.size()));
        result.addResultStat("LookedForMultipleSolutions", new Boolean(_multiSolution));
        // A satisfiable single-solution search adds one model, so this records the model found. An
        // unsatisfiable search adds none.
        if (_solutions.size() == 1) {
            Iterator it = _solutions.iterator();
            result.addResultStat(STAT_SINGLE_SOLUTION, it.next());
        }

        return result;
    }
}
