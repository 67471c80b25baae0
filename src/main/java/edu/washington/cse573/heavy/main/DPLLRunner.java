/*
 * Command-line program that runs the DPLL solver on every file found under the "-i" path. main
 * prints usage when the arguments ask for help, then calls init to parse the arguments into fields
 * and run to solve the problems. run lists the files with no match filter, wraps them in a
 * SATReaderProblemSet and solves each problem in iteration order. For each problem it prints the
 * source, the symbol and clause counts and the satisfiability result. Any exception from parsing
 * or solving is caught in main, which prints its message and stack trace.
 */
package edu.washington.cse573.heavy.main;

import edu.washington.cse573.heavy.io.SATReaderProblemSet;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.satsolver.dpll.DPLLSolver;
import edu.washington.cse573.heavy.utils.CLIUtils;
import edu.washington.cse573.heavy.utils.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class DPLLRunner {

    private static final String NAME = "dpll-runner";

    /**
     * Set by init from the required "-i" option.
     */
    String _inputPath = null;
    /**
     * Holds the "-a" value, or null when that option is not given.
     */
    String _additional = null;

    public static void main(String[] args) {
        DPLLRunner runner = new DPLLRunner();
        if (CLIUtils.needsHelp(args)) {
            runner.printHelp();
        }
        try {
            runner.init(args);
            runner.run();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }
    }

    protected void printHelp() {
        CLIUtils.printHelp(NAME, getOptions());
    }

    /**
     * Must run before run(), since run reads _inputPath.
     */
    private void init(String[] args) throws ParseException {
        Options options = getOptions();
        CommandLine commandLine = CLIUtils.parseCommandLine(NAME, options, args);
        _inputPath = commandLine.getOptionValue("i");
        if (commandLine.hasOption("a")) {
            _additional = commandLine.getOptionValue("a");
        }
    }

    private Options getOptions() {
        Options options = new Options();
        options.addOption(new RequiredOption("i", "input-path", true, "path of input file"));
        options.addOption(new Option("h", "help", false, "display a usage message"));
        options.addOption(new Option("a", "additional-options", true,
                                    "additional options to pass to the dpll solver"));
        return options;
    }

    private void run() throws Exception {
        File basePath = new File(_inputPath);
        // A null pattern is passed, so no regex filter is applied here, unlike FileDriver's "-m".
        List files = FileUtils.findFiles(basePath, null);
        ProblemSet ps = new SATReaderProblemSet(files);
        System.out.println("DPLL");
        System.out.println("Number of tests found: " + ps.size());
        int haveRun = 0;
        Problem problem;
        Iterator it = ps.iterator();
        while(it.hasNext()) {
            problem = (Problem)it.next();
            // A new solver is built for each problem, so no solver state carries over between
            // files.
            DPLLSolver solver = new DPLLSolver(problem);
            System.out.println("Starting: " + problem.getSource());
            System.out.println("  Symbols: " + problem.getSymbolCount());
            System.out.println("  Clauses: " + problem.getClauseCount());            
            boolean sat = solver.isSatisfiable();
            System.out.println("Is Sat: " + sat);
            haveRun++;
        }
    }


}
