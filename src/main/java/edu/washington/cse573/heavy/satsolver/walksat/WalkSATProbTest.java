/*
 * Steps the WalkSAT walk probability through a range. Each newInstance builds a WalkSATSolver at
 * the current probability and then advances it by the step; isDone reports when the range has been
 * passed, and reset rewinds to the start.
 */
package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.satsolver.SATSolver;

import java.util.StringTokenizer;

public class WalkSATProbTest extends WalkSATTest
{

    protected double m_startProb;
    protected double m_endProb;
    protected double m_step;
    protected double m_curProb;
    protected int _maxFlips;
    protected int _maxRestarts;
    
    public WalkSATProbTest(String strTestType, int maxRestarts, int maxFlips)
    {
        StringTokenizer tokenizer = new StringTokenizer(strTestType);
        // The spec must be exactly four whitespace-separated tokens: a name, then start, end and
        // step. For "t 0 1 0.5" the solvers get 0, 0.5 and 1.0, after which the probability is 1.5
        // and isDone turns true.
        if (tokenizer.countTokens() != 4)
            throw new IllegalArgumentException("WalkSATProbTest expecting test_name val1 val2 val3");
        _maxFlips = maxFlips;
        _maxRestarts = maxRestarts;
        // Throw out the test name token
        tokenizer.nextToken();
        m_curProb = m_startProb = Double.parseDouble(tokenizer.nextToken());
        m_endProb = Double.parseDouble(tokenizer.nextToken());
        m_step = Double.parseDouble(tokenizer.nextToken());
    }

    public SATSolver newInstance(Problem problem)
    {
        // The constructor takes restarts before flips, but the solver takes flips before restarts,
        // so the two fields are swapped back here.
        SATSolver satSolver = new WalkSATSolver(problem, m_curProb, _maxFlips, _maxRestarts);
        m_curProb += m_step;
        return satSolver;
    }

    public boolean isDone()
    {
        if (m_curProb > m_endProb)
            return true;
        else
            return false;
    }

    public void reset()
    {
        m_curProb = m_startProb;
    }
}
