/*
 * Splits a raw command string into tokens, parses tokens against Apache Commons CLI options,
 * checks for a help flag and prints usage. tokenizeCommandLine runs a three-state scanner over
 * quotes and spaces, then copies its list into an exact-size array through ArrayUtils.copy.
 * parseCommandLine reports failures on standard error, prints help only for missing arguments or
 * options, and rethrows so callers still see the error.
 */
package edu.washington.cse573.heavy.utils;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public abstract class CLIUtils {
	
	/**
	 * Scanner states for outside quotes, inside double quotes and inside single quotes; a space
	 * ends a token only in STATE_GO.
	 */
	private static final int STATE_GO = 0;
	private static final int STATE_DQ = 1;
	private static final int STATE_SQ = 2;

	/**
	 * tokenizeCommandLine():
	 * handles command line tokenizing
	 * 
	 * @param commandLine
	 * @return
	 */
	public static String[] tokenizeCommandLine(final String commandLine)
	{
		List strings = new LinkedList();
		
		char[] input = commandLine.toCharArray();
		int state = STATE_GO;
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i<input.length; i++)
		{
			char current = input[i];
			
			
			// Quote characters never reach the output and only switch state, so a quote of the
			// other kind inside quotes is dropped too: "a'b" yields ab.
			if(current=='\"')
			{
				//toggle state
				state = (state==STATE_DQ) ? STATE_GO : STATE_DQ;
			}
			else if(current=='\'')
			{
				state = (state==STATE_SQ) ? STATE_GO : STATE_SQ;
			}
			else if(current==' ')
			{
				// Example: a "b c" d gives tokens a, b c and d; repeated spaces outside quotes add
				// no empty tokens because an empty buffer is never emitted.
				if(state!=STATE_GO)
					buffer.append(current);
				else if(buffer.length()!=0)
				{
					strings.add(buffer.toString());
					buffer = new StringBuffer();
				}
			}
			else
				buffer.append(current);
		}
		// Flushes the final token, which has no trailing space to end it; text after an unclosed
		// quote is still kept.
		if(buffer.length()!=0)
		{
			strings.add(buffer.toString());
		}
		
		String[] tokens = new String[strings.size()];
		ArrayUtils.copy(strings, tokens);
		
		return tokens;
	}
	
	/**
	 * parseCommandLine():
	 * main interface into parsing a command
	 * 
	 * @param name
	 * @param options
	 * @param args
	 * @return
	 * @throws ParseException
	 */
	public static CommandLine parseCommandLine(final String name, final Options options, final String[] args) throws ParseException
	{
		try {
			CommandLineParser parser = new BasicParser();
			CommandLine line = parser.parse(options, args);
			
			return line;
		} catch (MissingArgumentException ex) {
			System.err.println("Missing required arguments: " + ex.getMessage());
			printHelp(name, options);
			
			throw ex;
		} catch (MissingOptionException ex) {
			System.err.println("Missing required options: " + ex.getMessage());
			printHelp(name, options);
			
			throw ex;
		} catch (ParseException ex) {
			// Other parse errors print no usage text.
			System.err.println("Parsing failed.  Reason: " + ex.getMessage());
			throw ex;
		}
	}
	
	/**
	 * needsHelp():
	 * returns true if and only if the "-h" command is present
	 * 
	 * @param args
	 * @return
	 */
	public static boolean needsHelp(String[] args)
	{
		try {
			Options options = new Options();
			options.addOption(new Option("h","help", false, "print program usage"));
			
			CommandLineParser parser = new PosixParser();
			// Passing true stops parsing at the first unrecognised argument instead of throwing,
			// so the program's other options don't make this check fail.
			CommandLine cmdLine = parser.parse(options, args, true);
			
			if (cmdLine.hasOption("h"))
				return true;
		} catch (ParseException e) {
			System.err.println("needs help : " + e.getMessage());
		}
		return false;
	}
	
	/**
	 * printHelp():
	 * A thin wrapper around the HelpFormatter
	 * 
	 * @param name
	 * @param options
	 */
	public static void printHelp(final String name, final Options options)
	{
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(name, options);
	}

}
