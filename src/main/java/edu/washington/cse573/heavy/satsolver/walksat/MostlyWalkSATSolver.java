package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.result.records.MapRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A WalkSAT solver that also records, for each symbol, the fraction of flips after which it was
 * true. This is published under STAT_MOSTLY_TRUE.
 */
public class MostlyWalkSATSolver extends WalkSATSolver {
    public static final String STAT_MOSTLY_TRUE = "MostlyTrue";
    /**
     * Tracks how often each symbol is true; divide by runtime to get average.
     */
    private Map _trueCounts = new HashMap();
    /**
     * Tracks total number of flips.
     */
    private int _runtime = 0;
    /**
     * The constructor for the MostlyWalkSATSolver.
     * 
     * @param problem
     *            the SAT problem to work on
     * @param prob
     *            the probability
     * @param max_flips
     *            the maximum number of flips
     * @param max_restarts
     *            the maximum number of restarts
     */
    public MostlyWalkSATSolver(final Problem problem, final double prob, final int max_flips, final int max_restarts) {
        super(problem, prob, max_flips, max_restarts);
    }

    /**
     * This is the internal solver method. It is called over and over until we
     * finally reach a solution (or give up). The only responsibility of this
     * method is to honor the given parameters and solve one iteration.
     * 
     * It uses a separate Model in order
     * not to trample the working model passed into
     * solve.
     * 
     * @return the first solution found from the iteration
     */
    protected Model solve_internal() {
        Model model = new Model();
        model.addAndRandomlyAssign(_symbols);

        // _trueCounts and _runtime are fields, so the counts accumulate across every restart, not
        // just the current one.
        for (int i = 0; i < m_maxFlips; i++) {
            if (model.isEveryClauseTrue(_clauses)) {
                // Nice, we found a solution.
                return model;
            }
            double randomProb = Math.random();
            Clause falseClause = model.getRandomFalseClause(_clauses);
            // A probability of 0 always takes the greedy branch, even if Math.random() returns
            // exactly 0.
            if ((randomProb <= m_prob) && (m_prob != 0)) {
                Symbol s = falseClause.getRandomLiteral().getSymbol();
                model.flip(s);
            } else {
                Symbol s = model.getMaxSATSymbol(_clauses, falseClause);
                model.flip(s);
            }
            // Tallied after the flip, so the random starting assignment is never counted. Only
            // symbols true at least once get an entry.
            Iterator it = model.getSymbolValues().keySet().iterator();
            while(it.hasNext()) {
                Symbol symbol = (Symbol) it.next();
                if (model.getSymbolValue(symbol)) {
                    Long prev = (Long)_trueCounts.get(symbol);
                    Long post = (prev == null ? new Long(1):
                        new Long(prev.longValue()+1)); 
                    _trueCounts.put(symbol, post);
                }
            }
            _runtime++;
        }   
        return null;
    }

    protected void fillResults(Result _result) {
        super.fillResults(_result);
        // Here's where we add custom results.
        Map mostlyTrue = new HashMap();
        for (Iterator it = _trueCounts.keySet().iterator(); it.hasNext();) {
            Symbol symbol = (Symbol)it.next();
            Long value = (Long)_trueCounts.get(symbol);
            // For example, true after 30 of 120 flips gives 0.25. Entries exist only once _runtime
            // is above zero, so this never divides by zero.
            double avg = value.doubleValue() /  _runtime;
            mostlyTrue.put(symbol, new Double(avg));
        }
        MapRecord mostlyTrueRecord = new MapRecord(mostlyTrue);
        _result.addResultStat(STAT_MOSTLY_TRUE, mostlyTrueRecord);
    }


}
