/*
 * SolverDriver subclass that takes its problems from CNF files on disk. handleOptions parses the
 * required "-i" directory and an optional "-m" regex into fields. getProblemSet then builds a
 * SATReaderProblemSet over the files FileUtils.findFiles returns for them. printHelp prints the
 * superclass help followed by this driver's own options. main hands the arguments to the inherited
 * run.
 */
package edu.washington.cse573.heavy.main;

import edu.washington.cse573.heavy.io.SATReaderProblemSet;
import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.utils.CLIUtils;
import edu.washington.cse573.heavy.utils.FileUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class FileDriver extends SolverDriver {

    private String _inputPath;
    /**
     * Null unless "-m" is given, in which case findFiles receives the regex.
     */
    private String _match = null;

    public static void main(String[] args) {
        FileDriver driver = new FileDriver();
        driver.run(args);
    }

    /**
     * Fills _inputPath and _match, which getProblemSet reads afterwards.
     */
    protected void handleOptions(String[] args) throws ParseException {
        Options options = getOptions();
        CommandLine commandLine = CLIUtils.parseCommandLine("file-driver", options, args);
        _inputPath = commandLine.getOptionValue("i");
        if (commandLine.hasOption("m"))  {
            _match = commandLine.getOptionValue("m");
        }
    }

    protected void printHelp() {
        super.printHelp();
        CLIUtils.printHelp("file-driver", getOptions());
    }

    protected ProblemSet getProblemSet() {
        // No -d, no input directory
        if (_inputPath == null) {
            // Returns null when handleOptions has not set an input path.
            return null;
        }
        File basePath = new File(_inputPath);
        List files = FileUtils.findFiles(basePath, _match);
        return new SATReaderProblemSet(files);
    }

    private Options getOptions() {
        Options options = new Options();
        options.addOption(new RequiredOption("i", "input-directory", true,
                                            "directory containing CNF test files"));
        options.addOption(new Option("m", "match", true,
                                     "a regular expression to match which CNF files to run"));
        return options;
    }

}
