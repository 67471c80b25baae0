package edu.washington.cse573.heavy.satsolver.dpll;

import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.Symbol;

import java.util.List;
import java.util.Random;

/** An extension to OrderedDPLLSolver which tries the
 *  assignments of a given model first and picks a random
 *  value for symbols the model does not contain.
 *
 */
public class OrderedAssignmentDPLLSolver extends OrderedDPLLSolver {
    /**
     * Unseeded, so values for symbols missing from firstTry differ between runs.
     */
    Random _random = new Random();

    /** Solves the given problem but uses a variable ordering
     *  and initial assignments intended to more quickly
     *  determine satisfiability and to return a solution close
     *  to a given solution.
     *
     * @param problem  problem to solve
     * @param symbolOrder  initial variable ordering
     * @param firstTry  initial assignment values (from previous
     *                  seed)
     */
    public OrderedAssignmentDPLLSolver(Problem problem, List symbolOrder, Model firstTry) {
        super(problem, symbolOrder);
        // Kept by reference, so later changes to the given model affect which value is tried
        // first.
        this._firstTry = firstTry;
    }

    protected Model _firstTry;
    protected boolean getFavoredAssignment(Symbol symbol) {
        // A symbol in firstTry is tried with its recorded value first; any other symbol gets a
        // random first value.
        if (_firstTry.contains(symbol))
            return _firstTry.getSymbolValue(symbol);
        return _random.nextBoolean();
    }
}
