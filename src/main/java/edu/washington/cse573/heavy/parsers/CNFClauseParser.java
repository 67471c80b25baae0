/*
 * Reads a clause written as whitespace-separated signed integers in the style of a DIMACS CNF line
 * such as "1 -3 0". Each nonzero number becomes a literal on the shared symbol factory's symbol
 * for its absolute value.
 */
package edu.washington.cse573.heavy.parsers;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.model.SymbolFactory;

import java.text.ParseException;
import java.util.StringTokenizer;

public class CNFClauseParser implements ClauseParser 
{
	public Clause parse(String strClause) throws ParseException
	{
		// A null line throws NullPointerException here, and an empty line yields an empty clause.
		strClause = strClause.trim();
		StringTokenizer tokenizer = new StringTokenizer(strClause);
		Clause clause = new Clause(); 
		
		while (tokenizer.hasMoreTokens())
		{
			String strToken = tokenizer.nextToken();
			// A token that is not an integer throws NumberFormatException rather than
			// ParseException.
			int token = Integer.parseInt(strToken);
			
			// A 0 may only end the line, so "1 0 2" fails, while a line with no 0 at all is still
			// accepted.
			if (token == 0) // Terminator
			{
				if (tokenizer.hasMoreTokens())
				{
					throw new ParseException(
						"Read in token 0 (terminating character) but tokenizer has more tokens for " + 
						strClause, -1);	
				}
			}
			else
			{
				// The sign is read from the text, not the parsed value, so "-3" gives a negative
				// literal on symbol 3.
				boolean bPositive = strToken.charAt(0) != '-';
				int id = Math.abs(token);
				Symbol symbol = SymbolFactory.getInstance().getSymbol(id);
				clause.add(symbol, bPositive);
			}
		}
		
		return clause;
	} 
}
