/*
 * Turns one text line into a Clause, signalling malformed input with ParseException.
 */
package edu.washington.cse573.heavy.parsers;

import edu.washington.cse573.heavy.model.Clause;

import java.text.ParseException;

public interface ClauseParser 
{
	public Clause parse(String strClause) throws ParseException;
}
