/*
 * Parses a clause wrapped in parentheses, such as "( 1 -2 3 )", into literals on symbols from the
 * shared symbol factory. The brackets are checked before any numbers are read.
 */
package edu.washington.cse573.heavy.parsers;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.model.SymbolFactory;

import java.text.ParseException;
import java.util.StringTokenizer;

public class CSEClauseParser implements ClauseParser
{
	public Clause parse(String strClause) throws ParseException
	{
		// Checked for null before trim() so a null input cannot cause a NullPointerException.
		if (strClause == null || strClause.trim().length() == 0)
		{
			throw new ParseException(
				"String strClause must be greater than 4 characters, strClause="
				+ strClause, -1);
		}
		
		strClause = strClause.trim();
		
		// After trimming, the first and last characters must be the brackets, and each error's
		// offset points at the bad position.
		if (strClause.charAt(0) != '(')
		{
			throw new ParseException("Expecting '(' at index 0 in the Clause: "
				+ strClause, 0);
		}
		
		if (strClause.charAt(strClause.length() - 1) != ')')
		{
			throw new ParseException("Expecting ')' at index "
				+ (strClause.length() - 1) + " in the Clause: "
				+ strClause, (strClause.length() - 1));
		}
		
		// Tokens split only on whitespace, so the brackets must stand apart. "(1 -2)" passes the
		// checks above but then hands "(1" to Integer.parseInt, which throws
		// NumberFormatException.
		StringTokenizer tokenizer = new StringTokenizer(strClause);
		Clause clause = new Clause(); 
		
		while (tokenizer.hasMoreTokens())
		{
			String strToken = tokenizer.nextToken();
			
			// Bracket tokens are skipped wherever they appear, and unlike the CNF form there is no
			// 0 terminator.
			if (strToken.equals("(") || strToken.equals(")"))
				continue;
			
			int token = Integer.parseInt(strToken);
			boolean bPositive = strToken.charAt(0) != '-';
			int id = Math.abs(token);
			Symbol symbol = SymbolFactory.getInstance().getSymbol(id);
			clause.add(symbol, bPositive);
		}
		
		return clause;
	}
}
