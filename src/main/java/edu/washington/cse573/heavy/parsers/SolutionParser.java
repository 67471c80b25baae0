/*
 * Reads a solver's answer line in the parenthesized clause format and turns it into a Model that
 * gives each listed symbol a truth value.
 */
package edu.washington.cse573.heavy.parsers;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Literal;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Symbol;

import java.text.ParseException;
import java.util.Iterator;

public class SolutionParser 
{
	/**
	 * All instances share one static parser, which keeps no fields between calls.
	 */
	static CSEClauseParser m_cseClauseParser = new CSEClauseParser();
	
	public SolutionParser()
	{
	}
	
	public Model parse(String strLine) throws ParseException
	{
		Clause clause = m_cseClauseParser.parse(strLine);
		Model model = new Model();
		Iterator iterLiterals = clause.getLiterals().iterator();
		
		while (iterLiterals.hasNext())
		{
			Literal literal = (Literal) iterLiterals.next();
			Symbol symbol = literal.getSymbol();
			// A positive literal sets its symbol true and a negative one false, so "( 1 -2 )"
			// gives 1=true and 2=false.
			model.add(symbol, new Boolean(literal.isPositive()));
		}
		
		return model;
	}
}
