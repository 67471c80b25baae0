/*
 * Builds LowMemDPLLSolver instances for a command-line driven solver framework. setOptions parses
 * the arguments against the single option defined in getOptions and records whether it was given.
 * newInstance hands that flag to each new solver and marks the factory depleted until refresh
 * clears it, so setOptions must run before newInstance for the flag to take effect.
 */
package edu.washington.cse573.heavy.satsolver.dpll;

import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.satsolver.AbstractSolverFactory;
import edu.washington.cse573.heavy.satsolver.SATSolver;
import edu.washington.cse573.heavy.satsolver.SolverFactory;
import edu.washington.cse573.heavy.utils.CLIUtils;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/** Factory class to build instances of LowMemDPLLSolver.
 *
 */
public class LowMemDPLLSolverFactory extends AbstractSolverFactory implements SolverFactory {
    boolean _multiSolution = false;
    boolean _isDepleted = false;

    public void setOptions(String[] args) throws Exception {
        Options options = getOptions();
        CommandLine cl = parseCommandLine(options, args);
        // Only the presence of -m matters since the option takes no argument; parsing arguments
        // without it resets the flag to false.
        _multiSolution = cl.hasOption("m");
    }

    public SATSolver newInstance(Problem problem) {
        // The flag is set but never checked here, so a solver is still returned when already
        // depleted; callers rely on isDepleted to take one solver per refresh.
        _isDepleted = true;
        return new LowMemDPLLSolver(problem, _multiSolution);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("SolverFactory: LowMemDPLLSolverFactory\n");
        buffer.append("  Solver class: ");
        buffer.append(LowMemDPLLSolver.class.getName());
        return buffer.toString();
    }

    public void refresh() {
        _isDepleted = false;
    }

    public boolean isDepleted() {
        return _isDepleted;
    }

    public void printHelp() {
        CLIUtils.printHelp("dpll-solver", getOptions());
    }

    private Options getOptions() {
        Options options = new Options();
        options.addOption(new Option("m", "multi-solution", false,
                "DPLL will search for multiple solutions"));
        return options;
    }
}
