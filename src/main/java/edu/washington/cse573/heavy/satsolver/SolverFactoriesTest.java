/*
 * Runs solver factories, named by class, through one helper that sets command-line options,
 * refreshes the factory and then takes solvers until the factory reports it is depleted. The
 * helper checks every result with SATVerifier against the same generated problem. Each test then
 * asserts how many solvers an option string produced, or a statistic the solvers recorded.
 */
package edu.washington.cse573.heavy.satsolver;

import edu.washington.cse573.heavy.generator.Generator;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.result.records.CountRecord;
import edu.washington.cse573.heavy.utils.CLIUtils;
import edu.washington.cse573.heavy.verifier.SATVerifier;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * The WalkSAT and hybrid factories, drawn from as SolverDriver does, on a satisfiable problem.
 */
public class SolverFactoriesTest extends TestCase {
    private static final String P = "edu.washington.cse573.heavy.satsolver.";
    /**
     * JUnit 3 builds a fresh instance for each test method, so each test gets its own problem from
     * Generator.generate(30, 120, 3).
     */
    private Problem _problem = Generator.generate(30, 120, 3);

    /**
     * The results of the solvers the factory hands out after a refresh, each checked to have
     * found a solution of the problem.
     */
    private List draw(String factoryClass, String options) throws Exception {
        // Callers pass class names relative to the satsolver package, and this line prefixes them
        // with P.
        SolverFactory factory = AbstractSolverFactory.instantiateFactory(P + factoryClass);
        factory.setOptions(CLIUtils.tokenizeCommandLine(options));
        // The helper sets the options before refreshing and refreshes before the first isDepleted
        // check.
        factory.refresh();
        List results = new ArrayList();
        while (!factory.isDepleted()) {
            Result result = factory.newInstance(_problem).getResult();
            assertTrue(factoryClass, result.foundSolution());
            // The first solution is checked against the problem by a separate verifier,
            // independent of the solver's own claim.
            assertTrue(new SATVerifier(_problem).isSolution(result.getFirstSolution()));
            results.add(result);
        }
        return results;
    }

    public void testWalkSATRampProbability() throws Exception {
        List results = draw("walksat.WalkSATSolverFactory", "-f 200 -r 5 -p 0.5 -tt \"ramp_prob 0.25 0.75 0.25\"");
        assertEquals(3, results.size());
        for (int i = 0; i < 3; i++) {
            // The ramp from 0.25 to 0.75 in steps of 0.25 gives 0.25, 0.50 and 0.75, so result i
            // holds 0.25 × (i + 1).
            assertEquals(new Double(0.25 * (i + 1)), ((Result) results.get(i)).getResultStat("RandomFlipProb"));
        }
    }

    public void testInstrumentedCountsBySymbol() throws Exception {
        List results = draw("walksat.WalkSATSolverInstrFactory", "-f 200 -r 5 -p 0.5");
        assertEquals(1, results.size());
        Result result = (Result) results.get(0);
        // The count array has one entry per symbol: 30, matching the first argument to the
        // generator.
        assertEquals(30, ((CountRecord) result.getResultStat("ySymbolFlipStats")).getCounts().length);
    }

    /**
     * Without flips a random start rarely satisfies 120 clauses.
     */
    public void testTabuOneSolverPerCombination() throws Exception {
        // Both -r 5[r=5,c=2] and -a 2[r=2,c=2] give two values each, and -s 3 gives one, so the
        // factory yields 2 × 2 = 4 solvers.
        assertEquals(4, draw("walksat.TabuWalkSATSolverFactory", "-f 200 -r 5[r=5,c=2] -p 0.5 -s 3 -a 2[r=2,c=2]").size());
    }

    public void testHybrid() throws Exception {
        // Options with no ranges yield a single hybrid solver.
        assertEquals(1, draw("hybrid.HybridSolverFactory", "-f 200 -r 5 -p 0.5").size());
    }
}
