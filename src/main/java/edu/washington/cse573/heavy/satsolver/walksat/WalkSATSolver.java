package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.satsolver.SATSolver;

import java.util.Set;

/**
 * A concrete implementation of a SATSolver based on the WalkSAT algorithm.
 *
 */
public class WalkSATSolver extends SATSolver
{
    // Solving parameters
    protected double m_prob;
    protected int m_maxFlips;
    protected int m_maxRestarts;

	// Runtime stats (for reporting)
    protected int m_cntRestarts;
    protected int m_cntRandomFlipsOnLastIteration;
    protected int m_cntNonRandomFlipsOnLastIteration;
    protected int m_cntFlipsTotal;
    
	public WalkSATSolver(Problem problem, double prob, int max_flips, int max_restarts)
	{
		super(problem);
		
		m_prob = prob;
		m_maxFlips = max_flips;
		m_maxRestarts = max_restarts;
	}

   
	/**
	 * Iterates the WalkSAT algorithm up to maxRestarts times, moving to the next one if a solution is not found.
     * Each iteration executes the WalkSAT algorithm ending if a solution is found
     * or a maxFlips is reached.
	 * 
	 * @return Result Information about the solution process.
	 */
	public Result getResult()
	{
       // Set instrumentation vars
        m_cntRestarts = 0;
        m_cntRandomFlipsOnLastIteration = 0;
        m_cntNonRandomFlipsOnLastIteration = 0;
        m_cntFlipsTotal = 0;

        Model model = null;

        long lTimeStamp = System.currentTimeMillis();   

        // Runs at most m_maxRestarts attempts. With m_maxRestarts of 0 or less, no attempt runs
        // and model stays null.
        for( m_cntRestarts=0; m_cntRestarts<m_maxRestarts; m_cntRestarts++ )
        {
           // reset current instrumented vars
           m_cntRandomFlipsOnLastIteration = 0;
           m_cntNonRandomFlipsOnLastIteration = 0;

           // solve the problem
           model = solve_internal();

           // accumulate instrumented vars
           m_cntFlipsTotal += (m_cntRandomFlipsOnLastIteration+m_cntNonRandomFlipsOnLastIteration);

           // if we are satisfied, break!
           if( model != null )
              break;
        }

        // The time covers every attempt, not only the last one.
        long lTime = System.currentTimeMillis() - lTimeStamp;
		boolean bSolved = model != null;
        // After the loop, m_cntRestarts holds the zero-based index of the last attempt run. If
        // attempt 2 succeeds, the break leaves it at 2. If all 5 of 5 attempts fail, it reaches 5
        // and the decrement brings it to 4. With m_maxRestarts of 0 it ends at -1.
        if( bSolved )
           _solutions.add(model);
        else
           m_cntRestarts--;

		Result _result = new Result(this, lTime, bSolved, true);
        
        fillResults(_result);
		
        return _result;
	}
   
   /**
    * Adds the solving parameters and runtime stats to the result.
    */
   protected void fillResults(Result _result)
   {
      _result.addResultStat("NumClauses", new Integer(_clauses.size()));
      _result.addResultStat("NumSymbols", new Integer(_symbols.size()));
      _result.addResultStat("RandomFlipProb", new Double(m_prob));
      _result.addResultStat("MaxFlips", new Integer(m_maxFlips));
      _result.addResultStat("MaxRestarts", new Integer(m_maxRestarts));
      _result.addResultStat("ActualRestarts", new Integer(m_cntRestarts));
      // Divides by m_cntRestarts+1, the number of attempts run. For example, 3 attempts with 300
      // flips in total give ActualRestarts 2 and an average of 100; no attempt gives 0.
      _result.addResultStat("NumFlipsAverage", m_cntRestarts < 0 ? new Float(0) : new Float( (float)m_cntFlipsTotal / (float)(m_cntRestarts+1)));
      // The last-iteration counts come from the final attempt, whether or not it was solved.
      _result.addResultStat("NumRandomFlipsLastIteration", new Integer(m_cntRandomFlipsOnLastIteration));
      _result.addResultStat("NumNonRandomFlipsLastIteration", new Integer(m_cntNonRandomFlipsOnLastIteration));
      _result.addResultStat("NumFlipsTotalLastIteration", new Integer(m_cntRandomFlipsOnLastIteration+m_cntNonRandomFlipsOnLastIteration));
   }
   
   
	/**
	 * A set of all solutions found for the problem.
	 * 
	 * @return a set of models found that are solutions to the problem
	 */
	public Set getSolutions()
	{
      return _solutions;
	}
   
   /**
    * This performs the WalkSAT algorithm once.
    * @return A model that satisfies the problem if found
    *         Otherwise null (Fell out of flips)
    */
	protected Model solve_internal()
	{
        // Random Sampling
        Model model = new Model();
        // Each attempt starts from a fresh random assignment of every symbol, so attempts share no
        // state.
        model.addAndRandomlyAssign( _symbols );

        // WalkSAT algorithm
        for ( int i = 0; i < m_maxFlips; i++) 
        {
           // The check runs before each flip, so the state after the final flip is never tested.
           // With m_maxFlips of 0 or less, the attempt always returns null.
           if (model.isEveryClauseTrue(_clauses)) // Check if model is a solution 
              return model;

           double randomProb = Math.random();
           // Only reached while some clause is false, so a false clause exists to pick.
           Clause falseClause = model.getRandomFalseClause(_clauses); // Pick a random false clause
           
           // Math.random() is in [0,1). The m_prob != 0 test stops a draw of exactly 0.0 from
           // making a random flip when m_prob is 0. An m_prob of 1 or more makes every flip
           // random.
           if (randomProb <= m_prob && m_prob != 0) // Random flip
           {
              Symbol randSymbol = falseClause.getRandomLiteral().getSymbol();
              model.flip( randSymbol );
              m_cntRandomFlipsOnLastIteration++;
           }
           else // Non-random flip
           {
              Symbol maxSATSymbol = model.getMaxSATSymbol(_clauses, falseClause); // Return the symbol that has the highest SATs
              model.flip(maxSATSymbol);
              m_cntNonRandomFlipsOnLastIteration++;
           }
           
        }
        
        return null;
	}
}
