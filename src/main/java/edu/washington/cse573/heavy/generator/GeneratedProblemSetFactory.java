/*
 * Builds GeneratedProblemSet instances from three command-line values. setOptions parses the
 * arguments against the option set from getOptions and turns the symbol-count, clause-count and
 * clause-length strings into Value objects with Value.parseValue. newInstance then hands those
 * same three Values to a new GeneratedProblemSet. setOptions must run first, because until then
 * all three fields are null and newInstance passes the nulls on.
 */
package edu.washington.cse573.heavy.generator;

import edu.washington.cse573.heavy.main.RequiredOption;
import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.model.values.Value;
import edu.washington.cse573.heavy.satsolver.ProblemSetFactory;
import edu.washington.cse573.heavy.utils.CLIUtils;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

/**
 * ProblemSetFactory implemntation that generates random problems
 * can can produce the the necessary number of new
 * GeneratedProblemSet instances.
 */
public class GeneratedProblemSetFactory implements ProblemSetFactory {
    /**
     * Name passed to CLIUtils.parseCommandLine together with the option set.
     */
    public static final String NAME = "generated-problem-set-factory";
    private Value _symbolCount;
    private Value _clauseCount;
    private Value _clauseLength;
    
    public GeneratedProblemSetFactory() {}

    /**
     * @inheritDoc
     */
    public void setOptions(String[] options) throws Exception {
        // The short names 's', 'c' and 'l' read below must match the ones declared in getOptions.
        CommandLine cmdLine = CLIUtils.parseCommandLine(NAME, getOptions(), options);

        _symbolCount = Value.parseValue(cmdLine.getOptionValue('s'));
        _clauseCount = Value.parseValue(cmdLine.getOptionValue('c'));
        _clauseLength = Value.parseValue(cmdLine.getOptionValue('l'));
    }

    /**
     * @inheritDoc
     */
    public ProblemSet newInstance() {
        // Each call makes a new set, but every set shares the Value objects parsed by the last
        // setOptions call.
        return new GeneratedProblemSet(_symbolCount,
                                       _clauseCount,
                                       _clauseLength);
    }

    /**
     * @inheritDoc
     */
    protected Options getOptions() {
        Options options = new Options();
        
        // Each option takes an argument (the true flag), and setOptions parses that argument as a
        // Value.
        options.addOption(new RequiredOption(
                              "s", "symbol-count", true,
                              "number of symbols to generate"));
        options.addOption(new RequiredOption(
                              "c", "clause-count", true,
                              "number of clauses to generate"));
        options.addOption(new RequiredOption(
                              "l", "clause-length", true,
                              "length of clauses to generate"));
        
        return options;
    }
}
