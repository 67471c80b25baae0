/*
 * Creates MostlyWalkSATSolver instances, the WalkSAT variant that also records how often each
 * symbol is true. setOptions reads max flips, max restarts and walk probability from the required
 * -f, -r and -p options, and every later newInstance call passes those same three values on. The
 * factory never reports itself depleted, so callers can request any number of solvers.
 */
package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.main.RequiredOption;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.satsolver.AbstractSolverFactory;
import edu.washington.cse573.heavy.satsolver.SATSolver;
import edu.washington.cse573.heavy.satsolver.SolverFactory;
import edu.washington.cse573.heavy.utils.CLIUtils;

import java.util.NoSuchElementException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class MostlyWalkSATSolverFactory extends AbstractSolverFactory implements SolverFactory {
    /**
     * Until setOptions runs, solvers would be built with 0 flips, 0 restarts and probability 0.05.
     */
    protected int _maxFlips = 0;
    protected int _maxRestarts = 0;
    protected double _probability = 0.05;
    
    public void setOptions(final String[] args) throws Exception {
        final Options options = getOptions();
        final CommandLine cl = parseCommandLine(options, args);
        // Each value goes through parseInt or parseDouble, so option text that is not a number
        // throws and leaves the remaining fields at their earlier values.
        _maxFlips = Integer.parseInt(cl.getOptionValue('f'));
        _maxRestarts = Integer.parseInt(cl.getOptionValue('r'));
        _probability = Double.parseDouble(cl.getOptionValue('p'));
    }
    
    
    public SATSolver newInstance(final Problem problem) {
        if (isDepleted()) {
            throw new NoSuchElementException();
        }
        // Arguments follow the constructor's order: probability, then flips, then restarts.
        return new MostlyWalkSATSolver(problem, _probability, _maxFlips, _maxRestarts);
    }
    
    /**
     * Reports the WalkSATSolver class.
     */
    public String toString() {
    	StringBuffer buffer = new StringBuffer(
        		"SolverFactory: WalkSATSolverFactory\n  Solver class: ");
        return buffer
                .append(WalkSATSolver.class.getName())
                .append("\n")
                .append("  Probability: ")
                .append(_probability)
                .append("\n")
                .append("  Max Flips: ")
                .append(_maxFlips)
                .append("\n")
                .append("  Max Restarts: ")
                .append(_maxRestarts)
                .append("\n")
                .toString();        
    }
    
    public void refresh() {
        // nothing to do
    }

    /**
     * Always false, so the factory hands out solvers without limit, and refresh has no state to
     * reset.
     */
    public boolean isDepleted() {
        return false;
    }

    /**
     * @see edu.washington.cse573.heavy.satsolver.SolverFactory#printHelp()
     */
    public void printHelp() {
        CLIUtils.printHelp(
            "walkSAT-factory",
            getOptions());
    }

    /**
     * Shared by setOptions and printHelp, so the parser and the help output list the same three
     * flags.
     */
    private Options getOptions() {
        Options options = new Options();
        options.addOption(
                new RequiredOption(
                        "f",
                        "max-flips",
                        true,
                        "the maximum number of flips to perform"));
        options.addOption(
                    new RequiredOption(
                            "r",
                            "max-restarts",
                            true,
                            "the maximum number of restarts"));
        options.addOption(
                        new RequiredOption(
                                "p",
                                "probability",
                                true,
                                "the probability"));
        
        return options;
    }

}
