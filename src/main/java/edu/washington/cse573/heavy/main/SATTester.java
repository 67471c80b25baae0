/*
 * Reads one SAT problem from a file (gzip allowed) or from standard input, runs WalkSAT and then
 * DPLL on it, and prints each outcome with its time. With -o, both results also go to log.csv in
 * that directory. main parses the options. The constructor converts the numbers, opens the input
 * and reads the problem into m_problem. solve does nothing if that read failed.
 */
package edu.washington.cse573.heavy.main;

import edu.washington.cse573.heavy.io.ResultsWriter;
import edu.washington.cse573.heavy.io.SATReader;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.result.ResultsAggregator;
import edu.washington.cse573.heavy.satsolver.dpll.DPLLSolver;
import edu.washington.cse573.heavy.satsolver.walksat.WalkSATSolver;
import edu.washington.cse573.heavy.utils.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.zip.GZIPInputStream;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Runs solvers and dumps results in CSV format and prints output to STDOUT
 * 
 * 
 */
public class SATTester
{
    /**
     * Null when the input could not be opened, read or parsed.
     */
    private Problem m_problem;
    private int m_nMaxFlips;
    private int m_nMaxRestarts;
    private float m_fProbability;    
    /**
     * Null unless -o is given, and solve writes the CSV only when it is set.
     */
    private String m_strResultsDir;    
    private String m_strInputSource;    
    
    /**
     * Public constructor
     * 
     * @param line, the CommandLine argument options
     */
    public SATTester(CommandLine line)
    {
        String strFlips = line.getOptionValue("f");
        String strRestarts = line.getOptionValue("r");
        // The input format defaults to "cse" when -t is absent.
        String strFormat = line.getOptionValue("t", "cse");
		String strProbability = line.getOptionValue("p");
		
		if(line.hasOption("o")) {
			m_strResultsDir = line.getOptionValue("o");
		}
		
		// -f, -r and -p are required options, so the parser guarantees values. Non-numeric text
		// throws NumberFormatException out of the constructor, and main's generic Exception
		// handler reports it.
		m_nMaxFlips = Integer.parseInt(strFlips);
		m_nMaxRestarts = Integer.parseInt(strRestarts);
		m_fProbability = Float.parseFloat(strProbability);
		
        // getInputStream sets m_strInputSource. A file it could not open was reported, and
        // m_problem stays null.
        InputStream inStream = getInputStream(line);
        if (inStream == null) {
            return;
        }
        SATReader satReader = new SATReader(inStream, m_strInputSource, strFormat);
        
		// On a read or parse failure the error is printed, m_problem stays null, and construction
		// still completes; solve then does nothing.
		try {
			m_problem = satReader.getProblem();
		} catch (IOException e) {
			System.err.println("Failed to read SAT benchmark from standard in: " + e.getMessage());
			e.printStackTrace();
		} catch (ParseException e) {
			System.err.println("Failed to parse SAT benchmark from standard in: " + e.getMessage());
			e.printStackTrace();
		}
    }
    
    /**
     * With -i, opens the named file and wraps it in GZIPInputStream when the name ends in "gz",
     * for example "uf20.cnf.gz". That wrapper reads the gzip header at once, so a non-gzip file
     * lands in the IOException branch. Without -i, it uses System.in and records the source as
     * "stdin".
     */
    private InputStream getInputStream(CommandLine line) {
    	if(line.hasOption("i")) {
    		m_strInputSource = line.getOptionValue("i");
        	File file = new File(m_strInputSource);
        	try {
				InputStream inStream = new FileInputStream(file);
				
				if(m_strInputSource.matches(".*gz$")) {
				   inStream = new GZIPInputStream(inStream);
				}
				
				return inStream;
    		  } catch (FileNotFoundException e) {
				System.err.println("Error: could not open file stream for " + m_strInputSource);
				e.printStackTrace();
			  } catch (IOException e) {
				System.err.println("Error: trouble opening " + m_strInputSource);
				e.printStackTrace();
			  }
    		
    		// Returned after either open failure; the constructor treats null as "no problem to
    		// solve".
    		return null;	
    	} else {
    		m_strInputSource = "stdin";
    	    return System.in;
    	}
    }
    
    /**
     * Solves the given SAT problem and outputs results to STDOUT
     * 
     */
    public void solve()
    {
    	// The problem could not be read, as reported already.
    	if (m_problem == null) {
    		return;
    	}
    	// Taken before either solver runs and used as the timestamp for the aggregated results.
    	long lTimeStamp = System.currentTimeMillis();
    	
    	WalkSATSolver walkSATSolver = new WalkSATSolver(m_problem, m_fProbability, m_nMaxFlips, m_nMaxRestarts);
        Result resultWalkSAT = walkSATSolver.getResult();
        // WalkSAT's time comes from its own "TimeSolved" statistic, which must be a Long or the
        // cast fails.
        long lTimeWalkSAT = ((Long) resultWalkSAT.getResultStat("TimeSolved")).longValue();
        System.out.println("WalkSAT found solution for problem: " + resultWalkSAT.getResultStat("FoundSolution") + 
        		  " in " + TimeUtils.getDetailedTimeString(lTimeWalkSAT, 2));        
        
        DPLLSolver dpllSolver = new DPLLSolver(m_problem);
        // DPLL is timed here by wall clock around getResult only, so constructing the solver is
        // not counted.
        long lTimeStart = System.currentTimeMillis();
        Result resultDPLL = dpllSolver.getResult();
        long lTimeDPLL = System.currentTimeMillis() - lTimeStart;
        System.out.println("DPLL found solution for problem: " + resultDPLL.getResultStat("FoundSolution") + 
        		  " in " + TimeUtils.getDetailedTimeString(lTimeDPLL, 2));

        
        if(m_strResultsDir != null) {
        	ResultsAggregator results = new ResultsAggregator(m_problem, lTimeStamp);
        	
        	results.addResult(resultWalkSAT);
        	results.addResult(resultDPLL);
        	
            // Writes to a file named log.csv inside m_strResultsDir.
            ResultsWriter resultsWriter = new ResultsWriter("log.csv", m_strResultsDir);
            try
            {
                resultsWriter.write(results);
            }
            catch (FileNotFoundException e)
            {
            	System.out.println("ERROR: could not write results for " + results);
                e.printStackTrace();
            }        	
        }
    
    }

    /**
     * Required options are checked during parse, so -h prints help only when -r, -f and -p are
     * also present. Without them, the MissingOptionException branch prints the help instead.
     */
    public static void main( String[] args )
    {    
        // create the Options
        Options options = new Options();
        options.addOption(new RequiredOption("r", "max-restarts", true, "number of max restarts"));
        options.addOption(new RequiredOption("f", "max-flips", true, "number of max flips"));
        options.addOption(new RequiredOption("p", "probability", true, "0.0 < 1.0, random flip probability (required)"));
        options.addOption(new Option("t", "input-type", true, "format of input file: <cse>, <cnf>"));
        options.addOption(new Option("i", "input-file", true, "input file name (default=STDIN)"));
        options.addOption(new Option("o", "output-file", true, "output file name (default=STDOUT)"));
        options.addOption(new Option("h", "help", false, "print a usage message"));
        
        try {
            CommandLineParser parser = new BasicParser();
            CommandLine line = parser.parse( options, args);
        
            if( line.hasOption("h") ) {        	
                printHelp(options);
                return;
            }
            
        	SATTester satTester = new SATTester(line);
        	satTester.solve();

        } catch(MissingArgumentException ex) {
            // The two subclass catches must come before the general commons-cli ParseException, as
            // Java requires. That exception is fully qualified because java.text.ParseException is
            // imported under the same name.
            System.err.println("Missing required arguments: " + ex.getMessage());
            printHelp(options);
        } catch (MissingOptionException ex) {
            System.err.println("Missing required options: " + ex.getMessage());
            printHelp(options);
        } catch (org.apache.commons.cli.ParseException exp) {
            // oops, something went wrong
            System.err.println("Parsing failed.  Reason: " + exp.getMessage());
        } catch (Exception ex) {
        	// Catches anything else that reaches main, such as a NumberFormatException from the
        	// constructor or a solver failure.
        	System.err.println("Error: " + ex.getMessage());
        	ex.printStackTrace();
        }
    }
 


    static void printHelp(Options options) {
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp( "sat solver", options );
    }

}
