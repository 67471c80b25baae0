/*
 * Shared helpers for solver factories: parseCommandLine turns an argument array into a commons-cli
 * CommandLine and reports failures on standard error, and instantiateFactory builds a
 * SolverFactory from a class name at runtime. Subclasses call parseCommandLine from their own
 * setOptions; a parse error is rethrown after its message is printed, so callers still see it.
 * instantiateFactory turns every loading or construction problem into an IllegalArgumentException.
 */
package edu.washington.cse573.heavy.satsolver;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.Parser;

public abstract class AbstractSolverFactory {

	protected CommandLine parseCommandLine(Options options, String[] args)
			throws ParseException {
		// The MissingArgumentException and MissingOptionException handlers must stay ahead of the
		// ParseException one, since both are subclasses of it.
		try {
			Parser parser = new BasicParser();
			return parser.parse(options, args);
		}
		catch(MissingArgumentException  ex) {
			// parsing failed.  Reason?
			System.err.println(new StringBuffer(
					"Missing required arguments: ").append(ex.getMessage()
					).toString());
			// Only missing argument or option errors print the usage table; other parse errors
			// print just the message.
			printHelp(options);
			throw ex;
		}
		catch(MissingOptionException ex) {
			// parsing failed.  Reason?
			System.err.println(new StringBuffer(
					"Missing required options: ").append(ex.getMessage()
					).toString());
			printHelp(options);
			throw ex;
		}
		catch (ParseException ex) {
			// parsing failed.  Reason?
			System.err.println(new StringBuffer(
				"Parsing failed.  Reason: ").append(ex.getMessage()).toString()
				);
			throw ex;
		}
		
	}
	
	private static void printHelp(Options options) {
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp("solver options",options);
	}

	
	/**
	 * This method attempts to instantiate a solver factory based on the class
	 * name specified in solverFactoryClass
	 */
	public static SolverFactory instantiateFactory(String solverFactoryClass)
	throws IllegalArgumentException {
		
		try {
			ClassLoader loader;

			// Uses the loader that loaded this class, so the named class must be reachable from
			// it.
			loader = AbstractSolverFactory.class.getClassLoader();
			Class solverFactoryC = loader.loadClass(solverFactoryClass);
			
			// Needs an accessible no-argument constructor; any failure here lands in the general
			// catch below.
			Object o = solverFactoryC.newInstance();
			if( !(o instanceof SolverFactory) ) {
				// Thrown inside the try, so the catch(Exception) below rewraps it, giving "Cannot
				// instantiate solver factory class: Solver class is not an instance of
				// SolverFactory".
				throw new IllegalArgumentException(
		"Solver class is not an instance of SolverFactory");
			}
			
			return (SolverFactory)o;
		}
		catch(ClassNotFoundException e) {
			throw new IllegalArgumentException(
					new StringBuffer("Solver Factory class cannot be loaded: "
					).append(solverFactoryClass).toString());
		}
		catch(Exception ex) {
			throw new IllegalArgumentException(
					new StringBuffer(
						"Cannot instantiate solver factory class: "
						).append(ex.getMessage()).toString());
		}
	}
}
