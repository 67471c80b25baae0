/*
 * Command-line entry point that checks a solution file against a SAT problem file. The constructor
 * either parses the -p and -s options or takes both paths directly. verify then reads the problem
 * with SATReader and passes the solution path to SATVerifier.isSolution. main builds from args,
 * stops if no problem path was set, and prints a verdict.
 */
package edu.washington.cse573.heavy.main;

import edu.washington.cse573.heavy.io.SATReader;
import edu.washington.cse573.heavy.utils.CLIUtils;
import edu.washington.cse573.heavy.verifier.SATVerifier;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Verifier {
    private String m_strProblemFile;
    private String m_strSolutionFile;

    /**
     * On a parse error this returns early and leaves both paths null; main relies on that null to
     * stop.
     */
    public Verifier(String[] args) {
        Options options = getOptions();
        CommandLine cmdLine = null;

        try {
            cmdLine = CLIUtils.parseCommandLine("sat verifier", options, args);
        } catch (ParseException e) {
            System.err.println("Error: could not parse command line.");
            e.printStackTrace();
            return;
        }

        m_strProblemFile = cmdLine.getOptionValue("p");
        m_strSolutionFile = cmdLine.getOptionValue("s");
    }
    
    public Verifier(String problemFile, String solFile) {
    	m_strProblemFile = problemFile;
    	m_strSolutionFile = solFile;
    }
    
    /**
     * Returns the verifier's answer, or false when reading either file or parsing its contents
     * throws. Each exception's trace goes to standard error, so a false here does not tell a bad
     * solution apart from an I/O or format failure.
     */
    public boolean verify() {
        try {
            // read problem
            SATReader satReader = new SATReader(m_strProblemFile);
            
            // verify
            SATVerifier verifier = new SATVerifier(satReader.getProblem());
            return verifier.isSolution(m_strSolutionFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        // return false by default
        return false;
    }

    /**
     * Both -p and -s are RequiredOption instances that each take one argument; -h is a plain flag.
     */
    private Options getOptions() {
        Options options = new Options();

        options.addOption(new RequiredOption("p", "problem-location", true,
                "location of input problem file"));

        options.addOption(new RequiredOption("s", "solution-location", true,
                "location of solution file"));

        options.addOption(new Option("h", "help", false,
                "display a usage message"));

        return options;
    }

    public static void main(String[] args) {
        Verifier verifier = new Verifier(args);
        // The constructor has already reported a command line that did not parse.
        if (verifier.m_strProblemFile == null) {
            return;
        }
        if (verifier.verify()) {
            System.out.println("All solutions in " + verifier.m_strSolutionFile + " are valid");
        } else {
            System.out.println("Solution " + verifier.m_strSolutionFile + " contains invalid solution(s) for "
                    + verifier.m_strProblemFile);
        }
    }
}
