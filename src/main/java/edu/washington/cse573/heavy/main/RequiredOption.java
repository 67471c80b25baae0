/*
 * Option subclass that marks itself required, so commons-cli parsing throws MissingOptionException
 * when it is absent.
 */
package edu.washington.cse573.heavy.main;

import org.apache.commons.cli.Option;

/**
 * Helper class to encapsulate making an option Required
 *
 */
public class RequiredOption extends Option {
	public RequiredOption(String shortName, boolean hasArg, String desc) {
		super(shortName, hasArg, desc);
		setRequired(true);
	}
	
	public RequiredOption(String shortName, String longName, boolean hasArg, String desc) {
		super(shortName, longName, hasArg, desc);
		setRequired(true);
	}
}
