/*
 * Decides satisfiability by recursive DPLL search over partial models, adding each model that
 * satisfies every clause to the inherited _solutions set. Each call checks for success, then
 * failure, then tries a pure literal, then a unit literal, and only then branches on a symbol,
 * true before false. Single-solution mode stops at the first success; multi-solution mode explores
 * both branches. isSatisfiable and getResult run the same search and add to the same set.
 */
package edu.washington.cse573.heavy.satsolver.dpll;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Literal;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.satsolver.SATSolver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class uses a recursive algorithm with clause analysis to find solutions
 * to a problem.
 */
public class DPLLSolver extends  SATSolver {
	/**
	 * When true, branching goes on after a success so that _solutions can gather more than one
	 * model.
	 */
	private boolean _multiSolution = false;
	
	public DPLLSolver(Problem problem) {
		super(problem);
	}
	
	public DPLLSolver(Problem problem, boolean multiSolution) {
		super(problem);
		_multiSolution = multiSolution;	
	}
	
	public boolean isSatisfiable() {
		return this.recursiveDPLL(_symbols, new Model());
	}
	
	public Result getResult() {
		long start = System.currentTimeMillis();
		boolean isSolved = this.recursiveDPLL(_symbols, new Model());
		long stop = System.currentTimeMillis();
		
		// Elapsed time is wall-clock milliseconds around the search alone; building the Result is
		// not timed.
		Result result = new Result(this, stop-start, isSolved, true);
		result.addResultStat("SolutionCount", new Integer(_solutions.size()));
		result.addResultStat("LookedForMultipleSolutions", 
				new Boolean(_multiSolution));
		return result;
	}
	
	public Set getSolutions() {
		return _solutions;
	}

	protected boolean recursiveDPLL(Set symbols, Model model) {
		
		if( model.isEveryClauseTrue(_clauses) ) {
			_solutions.add(model);
			return true;
		}
		
		if( model.isSomeClauseFalse(_clauses) ) {
			return false;
		}
		
		// Pure and unit steps do not branch: the forced value is the only one tried, and that
		// single call's result is returned.
		Literal pure = this.getPureLiteral(model);
		if( pure!=null ) {
			Set rest = getRestOfTheSymbols(symbols, pure.getSymbol());
			Model extended = model.extend(
					pure.getSymbol(), new Boolean(pure.isPositive())
					);
			return recursiveDPLL(rest, extended);
		}
		
		Literal unit = this.getUnitLiteral(model);
		if( unit != null ) {
			Set rest = getRestOfTheSymbols(symbols, unit.getSymbol());
			Model extended = model.extend(
					unit.getSymbol(), new Boolean(unit.isPositive())
					);
			
			return recursiveDPLL(rest, extended);
			
		}
		
		Symbol toAssign = getNextSymbol(symbols);
		// rest is a fresh copy, so the same set can go to both branches without one branch's
		// removals reaching the other.
		Set rest = getRestOfTheSymbols(symbols, toAssign);
		
		if( this._multiSolution ) {
			
			// explore both branches so that every solution is collected
			boolean trueBranch = recursiveDPLL(
					rest, model.extend(toAssign, Boolean.TRUE));
			boolean falseBranch = recursiveDPLL(
					rest, model.extend(toAssign, Boolean.FALSE));
			if( !trueBranch && !falseBranch ) {
				return false;
			}
			
			return true;
		}
		else {
			
			// && short-circuits, so the false branch runs only when the true branch fails.
			if( !recursiveDPLL(
					rest,model.extend(toAssign, Boolean.TRUE))
				&& !recursiveDPLL(
					rest,model.extend(toAssign, Boolean.FALSE))) {
				return false;
			}
			
			return true;
		}
	}
	
	/**
	 * Looks for an unassigned symbol that appears with the same sign in
	 * every clause it occurs in, and returns it as a literal of that sign.
	 */
	private Literal getPureLiteral(Model model) {
		// Maps each symbol to the sign of its first occurrence across all clauses; a later
		// occurrence with the other sign drops the symbol from the candidates.
		Map wasPositive = new HashMap();
		// Candidates start as all problem symbols, not the symbols argument of the search, minus
		// those the model already assigns.
		Set unassigned = new HashSet(_symbols);
		unassigned.removeAll(model.getSymbolValues().keySet());
		Iterator it = _clauses.iterator();
		while( it.hasNext() ) {
			Clause clause = (Clause) it.next();
			Iterator lit = clause.getLiterals().iterator();
			while( lit.hasNext() ) {
				Literal literal = (Literal) lit.next();
				if( !this.literalMatchesPrevious(wasPositive, literal) ) {
					// means that this symbol violated the purity requirement
					unassigned.remove(literal.getSymbol());
				}
			}
		}
		
		// if there are any left, return them
		it = unassigned.iterator();
		// Example: clauses (a or not b) and (a or b) leave a as the only pure symbol, returned as
		// positive a; the containsKey check skips symbols that occur in no clause.
		while(it.hasNext()) {
			Symbol symbol = (Symbol) it.next();
			if( wasPositive.containsKey(symbol) ) {
				Boolean isPositive = (Boolean) wasPositive.get(symbol);
				return new Literal(symbol, isPositive);
			}
		}
		
		return null;
	}
			
	
	private boolean literalMatchesPrevious(
			Map wasSymbolPositive, Literal literal) {
		Symbol symbol = literal.getSymbol(); 
		boolean isPositive = literal.isPositive();
		if( wasSymbolPositive.containsKey(symbol) ) {
			Boolean wasPositive = (Boolean) wasSymbolPositive.get(symbol);
			if( wasPositive.booleanValue()==isPositive ) return true;
			else return false;
		}
		else {
			wasSymbolPositive.put(symbol, new Boolean(isPositive));
			return true;
		}
	}

	/**
	 * Asks a simple question -- is there a unit literal? (singularly
	 * specified symbol in a single unsatisfied clause which would enable
	 * that clause if specified as a particular value) 
	 */
	private Literal getUnitLiteral(Model model) {
		
		// Example: with a=false and c=false assigned, clause (a or b or c) is not true and has one
		// unassigned literal, so positive b is returned.
		Iterator it = _clauses.iterator();
		while( it.hasNext() ) {
			Clause clause = (Clause) it.next();
			if(  !model.isTrue(clause) ) {
				
				Literal unit = null;
				int unspecifiedCount = 0;
				
				Iterator lit = clause.getLiterals().iterator();
				while( lit.hasNext() ) {
					Literal literal = (Literal) lit.next();
					if( !model.contains(literal.getSymbol()) ) {
						unit = literal;
						unspecifiedCount++;
					}
				}
				
				if( unspecifiedCount == 1 ) {
					return unit;
				}
			}
		}

		return null;
	}
	
	
	private Symbol getNextSymbol(Set symbols) 
	throws IllegalStateException {
		if( symbols.isEmpty() ) {
			throw new IllegalStateException(
					"Attempt to retrieve next variable from empty set");
		}
		else {
			Iterator it = symbols.iterator();
			// Takes whatever comes first in the set's iteration order, so branching order follows
			// the hash order of the symbols.
			return (Symbol) it.next();
		}
	}
	
	private Set getRestOfTheSymbols(Set symbols, Symbol toRemove) {
		Set rest = new HashSet(symbols);
		rest.remove(toRemove);
		return rest;
	}

	
}
