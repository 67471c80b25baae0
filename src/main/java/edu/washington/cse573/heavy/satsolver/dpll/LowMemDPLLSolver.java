package edu.washington.cse573.heavy.satsolver.dpll;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Literal;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.satsolver.SATSolver;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *  An implementation of a Boolean satisfiability solver using the
 *  Davis-Putnam-Logemann-Loveland algorithm.  This version works on a
 *  single model and undoes each assignment once the recursive call
 *  returns.  A copy of the model is added to the solution set only when
 *  every clause is true.
 *
 */
public class LowMemDPLLSolver extends SATSolver {
    /**
     * When true, both values of every branching symbol are explored and each satisfying model
     * reached is kept. When false, the search stops at the first one.
     */
    protected boolean _multiSolution = false;

    /** Constructs an instance using problem.
     *
     * @param problem  problem to solve
     */
    public LowMemDPLLSolver(Problem problem) {
        super(problem);
    }

    /** Constructs a solver with given multiSolution value.
     *
     * @param problem  problem to solve
     * @param multiSolution  whether to search for all satisfiable solutions or not
     */
    public LowMemDPLLSolver(Problem problem, boolean multiSolution) {
        super(problem);
        _multiSolution = multiSolution;
    }

    /** Returns whether this problem/solver is satisfiable.
     *
     * @return whether the current problem is satisfiable
     */
    public boolean isSatisfiable() {
        // The search removes and re-adds symbols in the collection it is given, so it works on a
        // copy and leaves _symbols as it was.
        return recursiveDPLL(new HashSet(_symbols), new Model());
    }

    /** Returns a result object containing the satisfiability of the problem,
     *  the number of solutions found and whether multiple solutions were
     *  searched for.
     *
     * @return a result object containing the statisfiability of the problem
     */
    public Result getResult() {
        long start = System.currentTimeMillis();
        boolean isSolved = recursiveDPLL(new HashSet(_symbols), new Model());
        long stop = System.currentTimeMillis();
        Result result = new Result(this, stop - start, isSolved, true);
        // When _multiSolution is false this is at most one per search, since the first true result
        // short-circuits every caller. Otherwise a stored model may leave symbols unassigned, so
        // one entry can stand for several full assignments.
        result.addResultStat("SolutionCount", new Integer(_solutions.size()));
        result.addResultStat("LookedForMultipleSolutions", new Boolean(_multiSolution));
        return result;
    }

    /** Returns the set of solutions to this problem.
     *
     * @return  the set of solutions to the problem
     */
    public Set getSolutions() {
        return _solutions;
    }

    protected boolean recursiveDPLL(Collection symbols, Model model) {
        // 1. if all clauses are true, return true;
        if (model.isEveryClauseTrue(_clauses)) {
            // The copy is required because doAssignment removes assignments from model as the
            // recursion unwinds.
            _solutions.add(new Model(model));
            return true;
        }

        // 2. if some clause is false, return false;
        if (model.isSomeClauseFalse(_clauses))
            return false;

        // 3. if there's a pure literal, assign it and go on recursively;
        Literal pure = getPureLiteral(model);
        // A pure or unit assignment is forced, so only one value is tried and its result is
        // returned as is.
        if (pure != null)
            return doAssignment(symbols, model, pure.getSymbol(), pure.isPositive());

        // 4. if there's a unit clause, assign it and go on recursively;
        Literal unit = getUnitLiteral(model);
        if (unit != null)
            return doAssignment(symbols, model, unit.getSymbol(), unit.isPositive());

        // 5. select a symbol and make a recursive call;
        Symbol toAssign = getNextSymbol(symbols);
        boolean firstTry = getFavoredAssignment(toAssign);
        if (_multiSolution) {
            // Algorithm for returning multiple solutions:
            //
            // Explores both assignments of the symbol so that every
            // solution in the space is found.
            boolean firstResult = doAssignment(symbols, model, toAssign, firstTry);
            // This runs even when the first call returned true, unlike the short-circuiting ||
            // below.
            boolean secondResult = doAssignment(symbols, model, toAssign, !firstTry);
            if (!firstResult && !secondResult)
                return false;
            else return true;
        } else {
            // Algorithm for only determining the satisfiability of the problem.
            // It will recursively assign a value to each symbol until it finds a
            // solution to the problem. But this algorithm will short-circuit if
            // it finds a solution for the first value (favored assignment) since
            // the problem has truth value true.
            if (doAssignment(symbols, model, toAssign, firstTry) ||
                doAssignment(symbols, model, toAssign, !firstTry))
                return true;
            else return false;
        }
    }

    // returns true if given assignment succeeds in building a solution;
    // false otherwise
    protected boolean doAssignment(Collection symbols, Model model, Symbol sym, boolean value) {
        // add symbol/truth value assignment to the model
        symbols.remove(sym);
        // symbols and model are restored before returning, so the caller sees them unchanged. When
        // symbols is a list, add appends, so a symbol undone here moves to the end of the order.
        model.add(sym, new Boolean(value));

        // recurse and see if branch says the model is true
        boolean retro = recursiveDPLL(symbols, model);

        // undo the assignment so the search can branch out
        symbols.add(sym);
        model.remove(sym);

        return retro;
    }

    /**
     * A literal is pure when its symbol is unassigned and appears with only one sign across all
     * clauses, including clauses already true under model. The first such symbol in HashSet order
     * is returned, or null if there is none.
     */
    protected Literal getPureLiteral(Model model) {
        // wasPositive maps each symbol to the sign it first appeared with;
        // unassigned starts as all symbols not yet assigned in the model and
        // loses every symbol that appears with both signs.
        Map wasPositive = new HashMap();
        Set unassigned = new HashSet(_symbols);
        unassigned.removeAll(model.getSymbolValues().keySet());

        // look at each literal to see if it conflicts with previously
        // read literals
        Iterator it = _clauses.iterator();
        while (it.hasNext()) {
            Clause clause = (Clause) it.next();
            Iterator lit = clause.getLiterals().iterator();
            while (lit.hasNext()) {
                Literal literal = (Literal) lit.next();

                // if a symbol appears with both positive and negative values
                // then it can't be in a pure literal
                if (! literalMatchesPrevious(wasPositive, literal))
                    unassigned.remove(literal.getSymbol());
            }
        }

        // return the first we find
        it = unassigned.iterator();
        Symbol symbol;
        while (it.hasNext()) {
            symbol = (Symbol) it.next();
            // Symbols that occur in no clause have no entry and are never returned.
            if (wasPositive.containsKey(symbol)) {
                Boolean isPositive = (Boolean) wasPositive.get(symbol);
                return new Literal(symbol, isPositive);
            }
        }
        return null;
    }

    /**
     * Records the sign on first sight and returns false only when the sign differs from that first
     * one. For x, then not x, then not x, the results are true, false, false, since the map keeps
     * the first sign.
     */
    protected boolean literalMatchesPrevious(Map wasSymbolPositive, Literal literal) {
        Symbol symbol = literal.getSymbol();
        boolean isPositive = literal.isPositive();

        boolean retro;
        if (wasSymbolPositive.containsKey(symbol)) {
            Boolean wasPositive = (Boolean) wasSymbolPositive.get(symbol);
            if (wasPositive.booleanValue() == isPositive)
                retro = true;
            else
                retro = false;
        } else {
            retro = true;
            wasSymbolPositive.put(symbol, new Boolean(isPositive));
        }
        return retro;
    }

    /**
     * Returns the only unassigned literal of the first clause, in _clauses order, that is not yet
     * true and has exactly one literal whose symbol has no value. Returns null if there is none.
     */
    protected Literal getUnitLiteral(Model model) {
        Literal singleUnassigned = null;
        Iterator it = _clauses.iterator();
        while (it.hasNext()) {
            Clause clause = (Clause) it.next();

            // a clause that is already true is not considered for a unit clause
            if (model.isTrue(clause))
                continue;

            // see if there's only one unassigned literal in the clause
            singleUnassigned = null;
            // Reset for each clause, so counts never carry over between clauses.
            int unspecifiedCount = 0;
            Iterator lit = clause.getLiterals().iterator();
            while (lit.hasNext()) {
                Literal literal = (Literal) lit.next();
                if (! model.contains(literal.getSymbol())) { // not a set operation!
                    singleUnassigned = literal;
                    unspecifiedCount++;
                }
            }

            // if there's only one unassigned literal, we return it
            if (unspecifiedCount == 1)
                return singleUnassigned;
        }

        // if there are no unit literals, return null
        return null;
    }

    /**
     * symbols must not be empty. The choice is the first in iteration order: the head for a list,
     * unspecified for a HashSet.
     */
    protected Symbol getNextSymbol(Collection symbols) throws IllegalStateException {
        // if there are no unassigned symbols, this algorithm shouldn't be running
        if (symbols.isEmpty())
            throw new IllegalStateException("Attempt to retrieve next variable from empty set");

        // get the first symbol from the iterator;  may not be a good strategy, but
        // determining "good" is a whole research topic ... ;)
        Iterator it = symbols.iterator();
        return (Symbol) it.next();
    }

    /* This method is used to give default option as TRUE for unassigned symbols
     * Just need to override this method to get any different default option,
     * nothing else to be changed in LowMemDPLLSolver.
     */
    protected boolean getFavoredAssignment(Symbol symbol) {
        // Subclasses override this to choose which value is tried first. The other value is tried
        // only on failure, or always in multi-solution mode.
        return true;
    }
}
