/*
 * Command-line tool that reads one named trace from a CSV file and writes it to a directory. main
 * parses the three required options and builds a Tracer. trace picks a TraceReader by the trace
 * name, reads the traces into a map and hands that map to a TraceWriter. Parse failures are
 * printed by parseCommandLine and then end main without tracing.
 */
package edu.washington.cse573.heavy.main;

import edu.washington.cse573.heavy.io.TraceReader;
import edu.washington.cse573.heavy.io.TraceWriter;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.Parser;

public class Tracer {
	protected String m_strFileName;
	protected String m_strTraceName;
	protected String m_strDirName;
	
	public Tracer(String strDirName, String strFileName, String strTraceName) {
		m_strDirName = strDirName;
		m_strFileName = strFileName;
		m_strTraceName = strTraceName;
	}
	
	public void trace() {
		TraceReader traceReader = null;
		// Only the name "TraceSymbolFlips" selects a reader. Any other name is reported and
		// nothing is read.
		if(m_strTraceName.equals("TraceSymbolFlips")) {
			// The reader is built on the CSV file name, and the trace name is passed separately to
			// getTraces.
			traceReader = new TraceReader.SymbolFlipCountTraceReader(m_strFileName);
		} else {
			System.err.println("Error, no reader for trace " + m_strTraceName);
			return;
		}
		
		try {
			// An IOException from reading or from writing lands in the handler below, whose
			// message names the trace rather than the file.
			Map mapTraces = traceReader.getTraces(m_strTraceName);
			
			TraceWriter traceWriter = new TraceWriter(m_strDirName, m_strTraceName);
			traceWriter.write(mapTraces);
		} catch (IOException e) {
			System.err.println("Error, could not read " + m_strTraceName);
			e.printStackTrace();
		}
	}

    public static void main(String[] args) {
    	Options options = getOptions();
    	CommandLine cl = null;

    	try {
    		cl = parseCommandLine(options, args);
    	} catch (ParseException e) {
    		System.err.println("Error, could not parse options");
    		e.printStackTrace();
    		return;
    	}

    	String strFileName = cl.getOptionValue("f");
    	String strTraceName = cl.getOptionValue("t");
    	String strDirName = cl.getOptionValue("d");

    	Tracer tracer = new Tracer(strDirName, strFileName, strTraceName);
    	tracer.trace();    	
    }
    
	/**
	 * Prints a message specific to each kind of parse failure, then rethrows so the caller decides
	 * what to do. The subclass catches must precede ParseException.
	 */
	protected static CommandLine parseCommandLine(Options options, String[] args)
		throws ParseException {
		try {
			Parser parser = new BasicParser();
			return parser.parse(options, args);

		} catch(MissingArgumentException ex) {
			System.err.println("Missing required arguments: " + ex.getMessage());
			throw ex;
		} catch (MissingOptionException ex) {
			System.err.println("Missing required options: " + ex.getMessage());
			throw ex;
		} catch (ParseException ex) {
			System.err.println("Parsing failed.  Reason: " + ex.getMessage());
			throw ex;
		}
	}
	
	/**
	 * All three options are required, so a successful parse guarantees main gets non-null values
	 * for -f, -t and -d.
	 */
	protected static Options getOptions() {
		Options options = new Options();

		options.addOption(new RequiredOption("f", "file", true, "the .csv file with traces"));
		options.addOption(new RequiredOption("t", "trace", true, "full name of trace"));
		options.addOption(new RequiredOption("d", "directory", true, "directory to save traces"));
		
		return options;
	}
}
