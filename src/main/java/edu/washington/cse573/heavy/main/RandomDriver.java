/*
 * A SolverDriver that supplies a randomly generated problem set. SolverDriver calls handleOptions
 * with the tokenized -d string. It parses -s, -c and -l into Values and builds the
 * GeneratedProblemSet that getProblemSet returns.
 */
package edu.washington.cse573.heavy.main;

import edu.washington.cse573.heavy.generator.GeneratedProblemSet;
import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.model.values.Value;
import edu.washington.cse573.heavy.utils.CLIUtils;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class RandomDriver extends SolverDriver {
	/**
	 * Stays null until handleOptions runs, so without -d getProblemSet returns null.
	 */
	GeneratedProblemSet _gps;
	
	public static void main(String[] args) {
		RandomDriver driver = new RandomDriver();
		driver.run(args);
	}
	
	protected void handleOptions(String[] args) throws ParseException {
		CommandLine cmdLine = CLIUtils.parseCommandLine("generated-driver", getOptions(), args);
		Value sc = Value.parseValue(cmdLine.getOptionValue("s"));
		Value cc = Value.parseValue(cmdLine.getOptionValue("c"));
		Value cl = Value.parseValue(cmdLine.getOptionValue("l"));
		_gps = new GeneratedProblemSet(sc, cc, cl);
	}
	
	protected void printHelp() {
		super.printHelp();
		// Prints the base driver's help first, then the options this driver accepts inside -d.
		CLIUtils.printHelp("-d \"generated-driver\"", getOptions());
	}
	
	protected ProblemSet getProblemSet() {
		return _gps;
	}
	
	private Options getOptions() {
		Options options = new Options();
		options.addOption(new RequiredOption("s", "symbol-count", true, "number of symbols to generate"));
		options.addOption(new RequiredOption("c", "clause-count", true, "number of clauses to generate"));
		options.addOption(new RequiredOption("l", "clause-length", true, "length of clauses to generate"));
		return options;
	}
}
