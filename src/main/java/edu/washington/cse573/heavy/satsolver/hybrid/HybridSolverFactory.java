/*
 * Builds hybrid DPLL/WalkSAT solvers from command-line settings. setOptions fills the flip,
 * restart and probability fields from the required -f, -r and -p options, and newInstance passes
 * them to each new HybridSolver along with a symbol order taken from the problem. A flag makes the
 * factory report itself depleted once a solver has been handed out, until refresh clears it.
 */
package edu.washington.cse573.heavy.satsolver.hybrid;

import edu.washington.cse573.heavy.main.RequiredOption;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.satsolver.AbstractSolverFactory;
import edu.washington.cse573.heavy.satsolver.SATSolver;
import edu.washington.cse573.heavy.satsolver.SolverFactory;
import edu.washington.cse573.heavy.satsolver.walksat.WalkSATSolver;
import edu.washington.cse573.heavy.utils.CLIUtils;

import java.util.LinkedList;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class HybridSolverFactory extends AbstractSolverFactory implements SolverFactory {
    /**
     * Flip and restart limits stay 0 and the probability stays 0.05 until setOptions overwrites
     * them.
     */
    protected int _maxFlips = 0;
    protected int _maxRestarts = 0;
    protected double _probability = 0.05;
    private boolean _depleted = false;
    
    public void setOptions(final String[] args) throws Exception {
        final Options options = getOptions();
        final CommandLine cl = parseCommandLine(options, args);
        // Text that is not a number makes parseInt or parseDouble throw, so setOptions stops with
        // the later fields unchanged.
        _maxFlips = Integer.parseInt(cl.getOptionValue('f'));
        _maxRestarts = Integer.parseInt(cl.getOptionValue('r'));
        _probability = Double.parseDouble(cl.getOptionValue('p'));
    }
    
    
    public SATSolver newInstance(final Problem problem) {
        // newInstance does not check the flag; it only marks that a solver has been issued, so
        // isDepleted turns true after the first call and stays true until refresh.
        _depleted = true;
        // Copies the problem's symbols into a new list, which is passed as the solver's symbol
        // order.
        LinkedList order = new LinkedList(problem.getSymbols());
     	return new HybridSolver(problem, order, _probability, _maxFlips, _maxRestarts);
    }
    
    /**
     * Reports the WalkSATSolver class. Tabu-free fields only: probability, flips and restarts.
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
            _depleted = false;
    }

    public boolean isDepleted() {
       return _depleted;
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
     * Builds a new Options set on each call. Both printHelp and setOptions use it, so the help
     * text and the parser agree on the three flags.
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
