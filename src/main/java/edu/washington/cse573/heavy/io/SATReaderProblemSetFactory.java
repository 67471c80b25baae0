/*
 * Builds SAT problem sets from files on disk. setOptions parses a required input path ("-i") and
 * an optional file-name regex ("-m"), then collects the matching files through
 * FileUtils.findFiles. newInstance wraps that stored collection in a SATReaderProblemSet.
 * setOptions must run before newInstance, or the problem set gets a null collection.
 */
package edu.washington.cse573.heavy.io;

import edu.washington.cse573.heavy.main.RequiredOption;
import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.satsolver.ProblemSetFactory;
import edu.washington.cse573.heavy.utils.CLIUtils;
import edu.washington.cse573.heavy.utils.FileUtils;

import java.io.File;
import java.util.Collection;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class SATReaderProblemSetFactory implements ProblemSetFactory {

    public static final String NAME = "sat-reader-problem-set-factory";

    /**
     * Files found by the last setOptions call; null until then, and passed to every problem set
     * newInstance creates.
     */
    private Collection _files;

    /**
     * Set the options
     *
     * @param options an array of string options pairs for this factory
     */
    public void setOptions(String[] options) throws Exception {
        CommandLine cmdLine = CLIUtils.parseCommandLine(NAME, getOptions(), options);
        String path = cmdLine.getOptionValue('i');
        // Stays null when "-m" is absent; it is passed to findFiles as it is.
        String match = null;
        if (cmdLine.hasOption('m')) {
            match = cmdLine.getOptionValue('m');
        }
        _files = FileUtils.findFiles(new File(path), match);
    }

    /**
     * Get a new instance
     *
     * @return a new ProblemSet instance
     */
    public ProblemSet newInstance() {
        return new SATReaderProblemSet(_files);
    }

    protected Options getOptions() {
        Options options = new Options();
        options.addOption(new RequiredOption("i", "input-path", true, "path to the input files"));
        options.addOption(new Option("m", "match", true, "a regex to match files on the input path"));
        return options;
    }

}
