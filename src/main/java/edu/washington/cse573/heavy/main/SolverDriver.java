package edu.washington.cse573.heavy.main;

import edu.washington.cse573.heavy.io.CSVWriter;
import edu.washington.cse573.heavy.io.ResultsWriter;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.result.CSVResult;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.result.ResultsAggregator;
import edu.washington.cse573.heavy.satsolver.AbstractSolverFactory;
import edu.washington.cse573.heavy.satsolver.SATSolver;
import edu.washington.cse573.heavy.satsolver.SolverFactory;
import edu.washington.cse573.heavy.utils.CLIUtils;
import edu.washington.cse573.heavy.utils.Progress;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * The generic driver for testing SAT solvers
 * 
 * Outputs an overall summary across all problems to total.csv
 * 
 */
public abstract class SolverDriver {
	private static final String NAME = "solver-driver";
	String _outputPath = null;
	String _solverFactoryClass;
	String _additional = null;
	int _runFor = 1;
	ResultsWriter _resultsWriter;
	CSVWriter _csvWriter;
	Progress _progress = null;

	/**
	 * Run the driver application
	 */
	public void run(String[] args) {
		// Prints the generic help, then tries a full init to learn the factory class and print its
		// help. Any failure there, such as missing required options, is swallowed, leaving only
		// the generic help.
		if (CLIUtils.needsHelp(args)) {
			printHelp();

			try {
				// instantiate a solver factory to get the specific help
				init(args);
				SolverFactory factory = AbstractSolverFactory
						.instantiateFactory(_solverFactoryClass);
				factory.printHelp();
			} catch (Exception e) {
				// do nothing, user will get help once properly formatted
			}

			return;
		}

		try {
			init(args);
			runTests();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Handle specific instance of the driver options
	 * 
	 * @param args
	 *            additional options
	 */
	protected abstract void handleOptions(String[] args) throws ParseException;

	/**
	 * Get the problem set for this instance of the driver
	 * 
	 * @return problem set for testing
	 */
	protected abstract ProblemSet getProblemSet();

	protected void printHelp() {
		CLIUtils.printHelp(NAME, getOptions());
	}

	/**
	 * Single point of entry for parsing command line arguments and setting up
	 * instance variables
	 * 
	 * @param args command line arguments
	 */
	private void init(String[] args) throws ParseException {
		Options options = getOptions();
		CommandLine cmdLine = CLIUtils.parseCommandLine("sat solver", options, args);
		_solverFactoryClass = cmdLine.getOptionValue("s");
		_outputPath = cmdLine.getOptionValue("o");

		if (cmdLine.hasOption("a")) {
			_additional = cmdLine.getOptionValue("a");
		}

		if (cmdLine.hasOption("r")) {
			try {
				int runFor = Integer.parseInt(cmdLine.getOptionValue("r"));
				// Zero, a negative number or a non-numeric value keeps the default of 1.
				if (runFor > 0) {
					_runFor = runFor;
				}
			} catch (NumberFormatException e) {
				// ignore; user will get default _runFor value
			}
		}

		if (cmdLine.hasOption("g")) {
			_progress = Progress.newInstance();
		}

		// Driver options arrive as one string under -d and are tokenized for the subclass. Without
		// -d, handleOptions never runs.
		if (cmdLine.hasOption("d")) {
			String[] driverArgs = CLIUtils.tokenizeCommandLine(cmdLine
					.getOptionValue("d"));
			this.handleOptions(driverArgs);
		}

		// Comes after parsing so that _outputPath (required -o) is set.
		_resultsWriter = new ResultsWriter("output.csv", _outputPath);
		_csvWriter = new CSVWriter(new File(_outputPath, "total.csv"));
	}

	/**
	 * Instantiate, configure, and return the available options
	 * 
	 * @return valid command line options
	 */
	private Options getOptions() {
		Options options = new Options();

		options.addOption(new RequiredOption("s", "solver-factory", true,
				"class name of the SAT Solver Factory to use"));
		options.addOption(new RequiredOption("o", "output-location", true,
				"location for output files"));
		options.addOption(new Option("r", "repeat", true,
				"number of times to run a test (default=1)"));
		options.addOption(new Option("g", "show-gui", false,
				"show a progress gui"));
		options.addOption(new Option("h", "help", false,
				"display a usage message"));
		options
				.addOption(new Option("a", "additional-options", true,
						"additional options to pass to the specific solver"));
		options.addOption(new Option("d", "driver-options", true,
				"additional options to pass to the specific dirver "));

		return options;
	}

	/**
	 * Run the tests on the set of problems
	 */
	private void runTests() throws Exception {
		SolverFactory factory = AbstractSolverFactory
				.instantiateFactory(_solverFactoryClass);

		if (_additional != null) {
			String[] args = CLIUtils.tokenizeCommandLine(_additional);
			factory.setOptions(args);
		}

		ProblemSet ps = getProblemSet();
		// Without -d a driver has no problems; -d is not required so that -h works without it.
		if (ps == null) {
			System.err.println("Missing required options: d");
			printHelp();
			return;
		}

		/* print some diagnostics */
		System.out.println(factory.toString());
		System.out
				.println("Number of tests found: " + String.valueOf(ps.size()));

		int haveRun = 0;
		for (Iterator it = ps.iterator(); it.hasNext();) {
			Problem problem = (Problem) it.next();
			long timeStamp = System.currentTimeMillis();

			/* running aggregates */
			ResultsAggregator rag = new ResultsAggregator(problem, timeStamp);

			MultiResult mr = new MultiResult(problem);
			// Each of the _runFor runs refreshes the factory, then runs solvers until it reports
			// it is depleted, so each problem gets _runFor times as many runs as it hands out.
			for (int run = 0; run < _runFor; run++) {
				factory.refresh();
				/* results from a single iteration */
				while (!factory.isDepleted()) {
					SATSolver solver = factory.newInstance(problem);
					Result result = solver.getResult();
					rag.addResult(result);
					mr.add(result);
				}
			}

			_resultsWriter.write(rag);
			_csvWriter.write(mr);

			// Counts this problem as run; integer division happens before rounding. With 3 problems
			// it prints 33, 66 and 100. With an empty set the loop never runs, so there is no
			// division by zero.
			int progress = Math.round(100 * (haveRun + 1) / ps.size());
			if (_progress != null) {
				_progress.setValue(progress);
			} else {
				System.out
						.println(String.valueOf(progress) + "% complete");
			}

			haveRun++;
		}

	}

	/**
	 * One CSV row per problem: description, symbol count, clause count, then all n foundSolution
	 * flags, then all n times. For n = 2: [desc, syms, clauses, f0, f1, t0, t1], length 3 + 2*2 =
	 * 7.
	 */
	class MultiResult implements CSVResult {
		Problem _problem;
		List _results = new LinkedList();

		public MultiResult(Problem problem) {
			_problem = problem;
		}

		public void add(Result result) {
			_results.add(result);
		}

		public String[] getRecords() {
			String[] toReturn = new String[3 + 2 * _results.size()];
			toReturn[0] = _problem.getDescription();
			toReturn[1] = String.valueOf(_problem.getSymbolCount());
			toReturn[2] = String.valueOf(_problem.getClauseCount());

			int base = 3;
			int i = 0;
			Result r;
			for (Iterator it = _results.iterator(); it.hasNext(); i++) {
				r = (Result) it.next();
				toReturn[base + i] = String.valueOf(r.foundSolution());
				toReturn[base + _results.size() + i] = String.valueOf(r
						.getTimeSolved());
			}
			return toReturn;
		}
	}
}
