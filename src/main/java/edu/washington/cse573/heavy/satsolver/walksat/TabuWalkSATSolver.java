package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.model.AgedSet;
import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.result.records.MapRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * A WalkSAT solver where every chosen flip goes through an AgedSet tabu. Per-symbol counts of
 * accepted flips are published under FLIP_COUNT_RECORD.
 */
public class TabuWalkSATSolver extends WalkSATSolver {
    public static final String FLIP_COUNT_RECORD = "MaxFlipCounts";
    Random _random = new Random();
    /**
     * Tracks the symbols which should be avoided.
     */
    AgedSet _tabu;
    /**
     * Tracks number of flips per variable.
     */
    public Map _flipCounts = new HashMap();
    
    
    /**
     * The constructor for the TabuWalkSATSolver.
     * 
     * @param problem
     *            the SAT problem to work on
     * @param prob
     *            the probability
     * @param max_flips
     *            the maximum number of flips
     * @param max_restarts
     *            the maximum number of restarts
     * @param tabuMaxSize
     *            the maximum tabu size
     * @param tabuMaxAge
     *            the maximum tabu age
     */
    public TabuWalkSATSolver(final Problem problem, final double prob, final int max_flips, final int max_restarts, final int tabuMaxSize, final int tabuMaxAge) {
        super(problem, prob, max_flips, max_restarts);
        _tabu = new AgedSet(tabuMaxSize, tabuMaxAge);
    }

    /**
     * This is the internal solver method. It is called over and over until we
     * finally reach a solution (or give up). The only responsibility of this
     * method is to honor the given parameters and solve one iteration.
     * 
     * This modified version:
     *   -passes every flip through the tabu, which is aged after each step.
     * 
     * It uses a separate Model in order
     * not to trample the working model passed into
     * solve.
     * 
     * @return the first solution found from the iteration
     */
    protected Model solve_internal() {
        // Each restart gets a fresh random model, but _tabu and _flipCounts carry over from
        // earlier restarts.
        Model model = new Model();
        model.addAndRandomlyAssign(_symbols);

        for (int i = 0; i < m_maxFlips; i++) {
            if (model.isEveryClauseTrue(_clauses)) {
                // Nice, we found a solution.
                return model;
            }
            double randomProb = Math.random();
            Clause falseClause = model.getRandomFalseClause(_clauses);
            if ((randomProb <= m_prob) && (m_prob != 0)) {
                // Flip some bit, it may not change anything but whatever.
                Symbol s = falseClause.getRandomLiteral().getSymbol();
                flip(model, s);
            } else {
                // Gotta pick a bit that makes our model look maxSATy, baby!
                Symbol s = model.getMaxSATSymbol(_clauses, falseClause);
                flip(model, s);
            }
            // Aged once per step, whichever branch ran and whether or not the flip was accepted.
            _tabu.age();
        }
        return null;
    }

    /**
     * Adds tabu-specific stats: a map of symbols to flip counts.
     */
    protected void fillResults(Result _result) {
        // The published map is the live _flipCounts field, covering all restarts.
        super.fillResults(_result);
        MapRecord flipCountRecord = new MapRecord(_flipCounts);
        _result.addResultStat(FLIP_COUNT_RECORD, flipCountRecord);
    }

    /**
     * Picks a uniformly random symbol from the given set.
     */
    protected Symbol getRandomSymbol(Set symbols) {
        // nextInt throws IllegalArgumentException on an empty set. The final throw is reached only
        // if iteration yields fewer elements than size() reported.
        int i = _random.nextInt(symbols.size());
        for (Iterator it = symbols.iterator(); it.hasNext();) {
            Symbol s = (Symbol) it.next();
            if (i == 0) {
                return s;
            }
            i--;
        }
        throw new IllegalStateException("Empty set? "+symbols.size());
    }

    /**
     * "Flip" the symbol by adding it to the tabu and updating the flip-count.
     * @param model
     * @param s
     */
    protected void flip(Model model, Symbol s) {
        if (_tabu.add(s)) {
            model.flip(s);
            Long prev =(Long) _flipCounts.get(s);
            // A symbol's first accepted flip stores 1.
            Long next = (prev == null? new Long(1):new Long(prev.longValue()+1));
            _flipCounts.put(s,next);
        } 
    }

    /**
     * Lists tabu entries space-separated inside brackets, with a space before the closing bracket.
     */
    protected String tabuToString() {
        StringBuffer b = new StringBuffer();
        b.append("[ ");
        for (Iterator it = _tabu.iterator(); it.hasNext();) {
            b.append(it.next().toString());
            b.append(' ');
        }
        b.append(']');
        return b.toString();
    }


}
