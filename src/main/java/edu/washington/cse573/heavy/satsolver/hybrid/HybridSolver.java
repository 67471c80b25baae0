package edu.washington.cse573.heavy.satsolver.hybrid;

import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.result.records.MapRecord;
import edu.washington.cse573.heavy.satsolver.dpll.OrderedAssignmentDPLLSolver;
import edu.washington.cse573.heavy.satsolver.walksat.MostlyWalkSATSolver;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * A DPLL solver whose top-level call first tries a MostlyWalkSATSolver run. If the walk fails, it
 * falls back to ordered DPLL, seeded with first-try values taken from the walk's statistics.
 */
public class HybridSolver extends OrderedAssignmentDPLLSolver {
    Random _random = new Random();
    double _wsProbability;
    int _wsMaxFlips;
    int _wsMaxRestarts;
    int _wsRuns = 0;
    
    public HybridSolver(Problem problem, List symbolOrder, double wsProb,
            int wsMaxFlips, int wsMaxRestarts) {
        super(problem, symbolOrder, new Model());
        _wsProbability = wsProb;
        _wsMaxFlips = wsMaxFlips;
        _wsMaxRestarts = wsMaxRestarts;
    }
    
    /**
     * Prints how many walks ran each time a result is requested.
     */
    public Result getResult() {
        Result result = super.getResult();
        System.out.println("Total WS: "+_wsRuns);
        return result;
    }
    /**
     * The recursive portion of the backtracking algorithm. The first
     * parameter contains all the symbols we need to pick a value for or
     * branch on. The second parameter is how we know when we're done.
     * <p>
     * As we go, the model object will be inspected for a solution.
     * If one is found, the callingclass is told to stop.
     * 
     * @param symbols
     *            list of symbols left to assign values
     * @param model
     *            our model of the world
     * @return true if we're done, false otherwise
     */
    protected boolean recursiveDPLL(Collection symbols, Model model) {
        // Only the top-level call, with nothing assigned, runs the walk. Deeper calls always go
        // straight to plain DPLL. _wsRuns counts these top-level entries.
        if (model.size() == 0) {
            _wsRuns++;
            if (model.isEveryClauseTrue(_clauses)) {
                // Whoot! Found a solution.
                _solutions.add(new Model(model));
                return true;
            }

            if (model.isSomeClauseFalse(_clauses)) {
                // oops, found an unsatisfiable subgraph. Bail.
                return false;
            }
            Problem reduced = _problem.reduce(model);
            int sc = _problem.getSymbolCount();
            // Restarts scale with the share of symbols still unassigned. Multiplying before the
            // integer division keeps precision: 50 restarts with 20 symbols and none assigned
            // gives 50*20/20 = 50. A problem with zero symbols throws ArithmeticException here.
            int maxRestarts = _wsMaxRestarts * (sc-model.size())/sc;
            MostlyWalkSATSolver walk = new MostlyWalkSATSolver(reduced, _wsProbability, _wsMaxFlips, maxRestarts);
            Result result = walk.getResult();
            if (result.foundSolution()) {
                //        	build model of complete assignment.
                Model solution = new Model(result.getFirstSolution());
                solution.add(model);
                _solutions.add(solution);
                return true;
            }else{
//                should try DPLL
                Model save = _firstTry;
                _firstTry = getMostlyFalse(result);
                boolean retro = super.recursiveDPLL(symbols, model);
                _firstTry = save;
                return retro;
            }
        } else {
            // Already assigning symbols, continue with plain DPLL.
            return super.recursiveDPLL(symbols, model);
        }    
    }
    
    /**
     * Gives each symbol the value it held after at least half of the walk's flips; exactly 0.5
     * counts as true.
     */
    private Model getMostlyTrue(Result result) {
        Model model = new Model();
        MapRecord mr = (MapRecord) result.getResultStat(
                MostlyWalkSATSolver.STAT_MOSTLY_TRUE);
        Iterator it = mr.getMap().keySet().iterator();
        while (it.hasNext()) {
            Symbol symbol = (Symbol) it.next();
            Double value = (Double) mr.getMap().get(symbol);
            model.add(symbol, value.doubleValue() >= 0.5);
        }
        return model;
    }
    /**
     * The inverse of the walk's majority. A symbol true after 30% of flips gets true, and one true
     * after 50% or more gets false. Symbols never true after any flip have no entry and stay
     * unassigned.
     */
    private Model getMostlyFalse(Result result) {
        Model model = new Model();
        MapRecord mr = (MapRecord) result.getResultStat(
                MostlyWalkSATSolver.STAT_MOSTLY_TRUE);
        Iterator it = mr.getMap().keySet().iterator();
        while (it.hasNext()) {
            Symbol symbol = (Symbol) it.next();
            Double value = (Double) mr.getMap().get(symbol);
            model.add(symbol, value.doubleValue() < 0.5);
        }
        return model;
    }

}
