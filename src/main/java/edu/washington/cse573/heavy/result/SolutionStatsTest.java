/*
 * Checks that the backbone of a set of models keeps only the symbols that every model assigns the
 * same value.
 */
package edu.washington.cse573.heavy.result;

import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.model.SymbolFactory;

import java.util.HashSet;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.TestCase;

public class SolutionStatsTest extends TestCase {

	private SymbolFactory _factory = SymbolFactory.getInstance();
	
	public void testBackboneSet() {
		Symbol s1 = _factory.getSymbol(1);
		Symbol s2 = _factory.getSymbol(2);
		Symbol s3 = _factory.getSymbol(3);
		
		Model a = new Model();
		Model b = new Model();
						
		a.add(s1, Boolean.TRUE);
		a.add(s2, Boolean.FALSE);
		a.add(s3, Boolean.TRUE);
		
		b.add(s1, Boolean.TRUE);
		b.add(s2, Boolean.TRUE);
		
		Set sols = new HashSet();
		sols.add(a);
		sols.add(b);
		
		// s2 is false in a but true in b, and s3 is absent from b, so both drop out. Only s1,
		// which is true in both, remains.
		Model backbone = SolutionStats.findBackboneSet(sols);
		
		Assert.assertTrue(backbone.size() == 1);
		Assert.assertTrue(backbone.contains(s1));
		Assert.assertTrue(backbone.getSymbolValue(s1));
	}
}
