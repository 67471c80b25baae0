/*
 * Runs the same WalkSAT loop as its parent while recording what each attempt did, then turns the
 * recordings into extra result stats. For each attempt, solve_internal appends one list of
 * (satisfied-clause count, previous flip was random) pairs and one list of (flipped symbol, flip
 * return value) pairs, and bumps per-symbol arrays and a per-clause map. These collections are not
 * cleared between attempts, so counts add up over every restart. fillResults runs once after the
 * attempts and builds traces, per-symbol flip totals, counts of adjacent flip pairs and of
 * six-flip windows, and the raw distributions.
 */
package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Literal;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.result.records.CountRecord;
import edu.washington.cse573.heavy.result.records.MapRecord;
import edu.washington.cse573.heavy.utils.ComparablePair;
import edu.washington.cse573.heavy.utils.Pair;
import edu.washington.cse573.heavy.utils.Sequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An instrumented implementation of a SATSolver based on the WalkSAT algorithm.
 *
 */
public class WalkSATSolverInstrumented extends WalkSATSolver {
	// The keys to the result mapping
	public static final String ALL_FLIP_COUNTS = "ySymbolFlipStats";
	/**
	 * Keys under which fillResults stores the per-symbol and per-clause distributions.
	 */
	public static final String RANDOM_FLIP_COUNTS = "RandomSymbolFlipCounts";
	public static final String MAX_SAT_FLIP_COUNTS = "MaxSatSymbolFlipCounts";
	public static final String FALSE_SYMBOL_COUNTS = "FalseSymbolCounts";
	public static final String FALSE_CLAUSE_COUNTS = "FalseClauseCounts";

	/**
	 * Holds one inner list per call of solve_internal, in attempt order; fillResults reads the
	 * last entry as the final attempt.
	 */
	protected List m_listNumSATClauses;
	protected List m_listFlippedSymbols;

	protected boolean m_bPrintAll = false; // this is if we want to print ALL

	protected Map _falseClauseCounts;
	/**
	 * Indexed by Symbol.getId() and sized by the problem's symbol count, so every id must lie in 0
	 * to count-1 or the increments throw ArrayIndexOutOfBoundsException.
	 */
	protected long[] _flipAllSymbolCounts;
	protected long[] _flipRandomSymbolCounts;
	protected long[] _flipMaxSatSymbolCounts;
	/**
	 * Counts, for each symbol, how many chosen false clauses contained it; a symbol in two
	 * literals of one clause counts twice.
	 */
	protected long[] _falseSymbolCounts;

	public WalkSATSolverInstrumented(Problem problem, double prob, int max_flips, int max_restarts) {
		super(problem, prob, max_flips, max_restarts);

		m_listNumSATClauses = new ArrayList();
		m_listFlippedSymbols = new ArrayList();
		_falseClauseCounts = new HashMap();
		_flipAllSymbolCounts = new long[problem.getSymbolCount()];
		_flipRandomSymbolCounts = new long[problem.getSymbolCount()];
		_flipMaxSatSymbolCounts = new long[problem.getSymbolCount()];
		_falseSymbolCounts = new long[problem.getSymbolCount()];
	}

	/**
	 * This performs the WalkSAT algorithm once.
	 * 
	 * @return A model that satisfies the problem if found Otherwise null (Fell out of flips)
	 */
	protected Model solve_internal() {
		// Random Sampling
		Model model = new Model();
		model.addAndRandomlyAssign(_symbols);

		List listNumSATClauses = new ArrayList();
		List listFlippedSymbols = new ArrayList();
		boolean bLastFlipRandom = false;

		// Registered before the loop and then filled in place, so an attempt that returns early
		// still leaves its partial trace in the outer lists.
		m_listNumSATClauses.add(listNumSATClauses);
		m_listFlippedSymbols.add(listFlippedSymbols);

		// WalkSAT algorithm
		for (int i = 0; i < m_maxFlips; i++) {
			// Recorded before the solution check, so a solving attempt's last entry shows the full
			// clause count and a failing one records exactly maxFlips entries. The Boolean
			// describes the flip made before this point, so the first entry is always false.
			listNumSATClauses.add(new Pair(new Integer(model.getNumSatisfiedClauses(_clauses)),
					new Boolean(bLastFlipRandom)));

			if (model.isEveryClauseTrue(_clauses)) // Check if Every clauses are true and return model if true 
				return model;

			double randomProb = Math.random();
			Clause falseClause = model.getRandomFalseClause(_clauses); // Pick a random false clause
			// Both tallies are taken for every picked false clause, whether the flip that follows
			// is random or greedy.
			incrementFalseClauseCounts(falseClause);
			incrementFalseSymbolCounts(falseClause);

			// Math.random lies in [0,1), so prob 1 always flips randomly and prob 0 always takes
			// the greedy branch; with prob 0.05 about one flip in twenty is random.
			if (randomProb <= m_prob && m_prob != 0) {// Random flip
				Symbol randSymbol = falseClause.getRandomLiteral().getSymbol();
				_flipRandomSymbolCounts[randSymbol.getId()] += 1;
				_flipAllSymbolCounts[randSymbol.getId()] += 1;
				// The value flip returns is stored beside the symbol in the attempt's flip list
				// and is reported as the new value.
				boolean bNewAssignment = model.flip(randSymbol);
				m_cntRandomFlipsOnLastIteration++;
				bLastFlipRandom = true;
				listFlippedSymbols.add(new Pair(randSymbol, new Boolean(bNewAssignment)));
			} else { // Non-random flip
				Symbol maxSATSymbol = model.getMaxSATSymbol(_clauses, falseClause); // Return the symbol that has the
				// highest SATs
				_flipMaxSatSymbolCounts[maxSATSymbol.getId()] += 1;
				_flipAllSymbolCounts[maxSATSymbol.getId()] += 1;
				boolean bNewAssignment = model.flip(maxSATSymbol);
				m_cntNonRandomFlipsOnLastIteration++;
				bLastFlipRandom = false;
				listFlippedSymbols.add(new Pair(maxSATSymbol, new Boolean(bNewAssignment)));
			}

		}

		return null;
	}

	/**
	 * Calls the parent first so the base counts sit in the result before the traces and
	 * distributions are added.
	 */
	protected void fillResults(Result _result) {
		super.fillResults(_result);

		StringBuffer buffClauseTrace = new StringBuffer();

		// m_bPrintAll starts false, so normally only the last attempt's trace is reported; when it
		// is true, every attempt's trace is joined with commas.
		if (m_bPrintAll) {
			for (int i = 0; i < m_listNumSATClauses.size(); i++) {
				List list = (List) m_listNumSATClauses.get(i);
				buffClauseTrace.append(new StringBuffer("Trace").append(i).append("<NumClauses,LastFlipRandom>=").append(list)
						.toString());
				if (i + 1 < m_listNumSATClauses.size()) {
					buffClauseTrace.append(",");
				}
			}
		} else {
			// The last list belongs to the attempt that solved the problem or, if none did, to the
			// final failed one; its index is written into the label.
			List list = (List) m_listNumSATClauses.get(m_listNumSATClauses.size() - 1);
			buffClauseTrace.append(new StringBuffer("Trace").append(m_listNumSATClauses.size() - 1).append(
					"<NumClauses,LastFlipRandom>=").append(list).toString());
		}

		_result.addResultStat("zClauseTracker", buffClauseTrace);

		StringBuffer buffSymbolTrace = new StringBuffer();

		if (m_bPrintAll) {
			for (int i = 0; i < m_listFlippedSymbols.size(); i++) {
				List list = (List) m_listFlippedSymbols.get(i);
				buffSymbolTrace.append(new StringBuffer("Trace").append(i).append("<Symbol,NewValue>=").append(list)
						.toString());
				if (i + 1 < m_listFlippedSymbols.size()) {
					buffSymbolTrace.append(",");
				}
			}
		} else {
			List list = (List) m_listFlippedSymbols.get(m_listFlippedSymbols.size() - 1);
			buffSymbolTrace.append(new StringBuffer("Trace").append(m_listFlippedSymbols.size() - 1).append(
					"<Symbol,NewValue>=").append(list).toString());
		}

		_result.addResultStat("zSymbolTracker", buffSymbolTrace);

		StringBuffer buffSymbolFlips = new StringBuffer();

		buffSymbolFlips.append("TraceSymbolFlips<Symbol,FlipCount>=");
		// A TreeMap with no comparator orders symbols by their natural ordering; counts here cover
		// flips from every attempt, not only the last.
		TreeMap mapSymbolsToFlipCount = new TreeMap();

		for (int i = 0; i < m_listFlippedSymbols.size(); i++) {
			List list = (List) m_listFlippedSymbols.get(i);

			for (int j = 0; j < list.size(); j++) {
				Pair pairSymToVal = (Pair) list.get(j);

				if (mapSymbolsToFlipCount.containsKey(pairSymToVal.getObject1())) {
					Integer count = (Integer) mapSymbolsToFlipCount.get(pairSymToVal.getObject1());
					mapSymbolsToFlipCount.put(pairSymToVal.getObject1(), new Integer(count.intValue() + 1));
				} else {
					mapSymbolsToFlipCount.put(pairSymToVal.getObject1(), new Integer(1));
				}
			}
		}

		for (Iterator iterSymbols = mapSymbolsToFlipCount.keySet().iterator(); iterSymbols.hasNext();) {
			Symbol symbol = (Symbol) iterSymbols.next();
			Integer count = (Integer) mapSymbolsToFlipCount.get(symbol);
			buffSymbolFlips.append(new Pair(symbol, count));

			if (iterSymbols.hasNext()) {
				buffSymbolFlips.append(",");
			}
		}

		_result.addResultStat(WalkSATSolverInstrumented.ALL_FLIP_COUNTS, buffSymbolFlips);

		// print pair symbol frequencies		
		int minPrintOutThreshold = 2;

		StringBuffer buffFlippedSymbolPairs = new StringBuffer();

		buffFlippedSymbolPairs.append("TraceSymbolFlipPairs<Symbol,Symbol,FlipCount>=");
		// Keys are ordered by ComparablePair.SortPairByFirstObject, and containsKey and put use
		// that comparator to decide which symbol pairs are the same entry.
		TreeMap mapSymbolPairsToFlipCount = new TreeMap(new ComparablePair.SortPairByFirstObject());

		for (int i = 0; i < m_listFlippedSymbols.size(); i++) {
			List list = (List) m_listFlippedSymbols.get(i);

			// Stops at size-1 so each flip is paired with its successor in the same attempt: 5
			// flips give 4 pairs, and pairs never span two attempts.
			for (int j = 0; j < list.size() - 1; j++) {
				Pair pairSymToVal1 = (Pair) list.get(j);
				Pair pairSymToVal2 = (Pair) list.get(j + 1);

				ComparablePair symbolPair = new ComparablePair((Comparable) pairSymToVal1.getObject1(),
						(Comparable) pairSymToVal2.getObject1());

				if (mapSymbolPairsToFlipCount.containsKey(symbolPair)) {
					Integer count = (Integer) mapSymbolPairsToFlipCount.get(symbolPair);
					mapSymbolPairsToFlipCount.put(symbolPair, new Integer(count.intValue() + 1));
				} else {
					mapSymbolPairsToFlipCount.put(symbolPair, new Integer(1));
				}
			}
		}

		ArrayList listSorted = new ArrayList();

		for (Iterator iterSymPairs = mapSymbolPairsToFlipCount.keySet().iterator(); iterSymPairs.hasNext();) {
			ComparablePair symbolPair = (ComparablePair) iterSymPairs.next();
			Integer count = (Integer) mapSymbolPairsToFlipCount.get(symbolPair);

			// The count is placed first so that sorting by first object orders the entries by how
			// often the pair occurred.
			ComparablePair pairFlipCountToSym = new ComparablePair(count, symbolPair);
			listSorted.add(pairFlipCountToSym);
		}

		Collections.sort(listSorted, new ComparablePair.ReverseSortPairByFirstObject());

		for (int i = 0; i < listSorted.size(); i++) {
			ComparablePair pair = (ComparablePair) listSorted.get(i);
			Integer count = (Integer) pair.getObject1();

			// Only counts above 2 are printed, so a pair seen exactly twice is dropped.
			if (count.intValue() > minPrintOutThreshold) {
				buffFlippedSymbolPairs.append(pair);

				// Sorted by count, so the next one is printed only when it is over the threshold too.
				if (i + 1 < listSorted.size()
						&& ((Integer) ((ComparablePair) listSorted.get(i + 1)).getObject1()).intValue() > minPrintOutThreshold) {
					buffFlippedSymbolPairs.append(",");
				}
			}
		}

		// Printed to standard output as well as stored in the result.
		System.out.println(new StringBuffer("xSymbolFlipPairsStats ").append(buffFlippedSymbolPairs).toString());
		_result.addResultStat("xSymbolFlipPairsStats", buffFlippedSymbolPairs);

		// print non-pair symbol sequences		
		int seqLen = 6;
		// Keyed by Sequence through its natural ordering, which decides when two windows count as
		// the same sequence.
		TreeMap mapSequences = new TreeMap();

		for (int i = 0; i < m_listFlippedSymbols.size(); i++) {
			List list = (List) m_listFlippedSymbols.get(i);

			// Windows of seqLen flips start at positions 0 to size-seqLen. For example, 8 flips
			// with seqLen 6 give windows starting at 0, 1 and 2.
			for (int j = 0; j <= list.size() - seqLen; j++) {
				// Takes symbols j to j+5 of one attempt; an attempt with fewer than six flips
				// contributes no window.
				ArrayList listSeq = new ArrayList();

				for (int k = 0; k < seqLen; k++) {
					listSeq.add(((Pair) list.get(j + k)).getObject1());
				}

				Sequence seq = new Sequence(listSeq);

				if (mapSequences.containsKey(seq)) {
					Integer count = (Integer) mapSequences.get(seq);
					mapSequences.put(seq, new Integer(count.intValue() + 1));
				} else {
					mapSequences.put(seq, new Integer(1));
				}
			}
		}

		listSorted = new ArrayList();

		StringBuffer buffFlippedSymbolSequences = new StringBuffer();

		for (Iterator iterSymPairs = mapSequences.keySet().iterator(); iterSymPairs.hasNext();) {
			Sequence seq = (Sequence) iterSymPairs.next();
			Integer count = (Integer) mapSequences.get(seq);

			ComparablePair pairFlipCountToSym = new ComparablePair(count, seq);
			listSorted.add(pairFlipCountToSym);
		}

		// Uses the same count-first reordering as for pairs; the threshold below again drops
		// sequences seen two times or fewer.
		Collections.sort(listSorted, new ComparablePair.ReverseSortPairByFirstObject());

		for (int i = 0; i < listSorted.size(); i++) {
			ComparablePair pair = (ComparablePair) listSorted.get(i);
			Integer count = (Integer) pair.getObject1();

			if (count.intValue() > minPrintOutThreshold) {
				buffFlippedSymbolSequences.append(pair);

				// Sorted by count, so the next one is printed only when it is over the threshold too.
				if (i + 1 < listSorted.size()
						&& ((Integer) ((ComparablePair) listSorted.get(i + 1)).getObject1()).intValue() > minPrintOutThreshold) {
					buffFlippedSymbolSequences.append(",");
				}
			}
		}

		System.out.println(new StringBuffer("wSymbolFlipSequence").append(seqLen).append(" ").append(
				buffFlippedSymbolSequences).toString());
		// The key is built from seqLen and ends in a space, matching the printed label.
		_result.addResultStat(new StringBuffer("wSymbolFlipSequence").append(seqLen).append(" ").toString(),
				buffFlippedSymbolSequences);

		// add in distributions
		_result.addResultStat(WalkSATSolverInstrumented.ALL_FLIP_COUNTS, new CountRecord(_flipAllSymbolCounts));
		// Arrays and the clause map cover every attempt this solver ran.
		_result.addResultStat(WalkSATSolverInstrumented.RANDOM_FLIP_COUNTS, new CountRecord(_flipRandomSymbolCounts));
		_result.addResultStat(WalkSATSolverInstrumented.MAX_SAT_FLIP_COUNTS, new CountRecord(_flipMaxSatSymbolCounts));
		_result.addResultStat(WalkSATSolverInstrumented.FALSE_SYMBOL_COUNTS, new CountRecord(_falseSymbolCounts));
		_result.addResultStat(WalkSATSolverInstrumented.FALSE_CLAUSE_COUNTS, new MapRecord(_falseClauseCounts));
	}

	/**
	 * A clause is seeded with 0 and then incremented, so its first pick stores 1; keys match by
	 * Clause equality in the HashMap.
	 */
	protected void incrementFalseClauseCounts(Clause clause) {
		if (!_falseClauseCounts.containsKey(clause))
			_falseClauseCounts.put(clause, new Long(0));
		Long value = (Long) _falseClauseCounts.get(clause);
		_falseClauseCounts.put(clause, new Long(value.longValue() + 1));
	}

	/**
	 * Adds one per literal of the clause, indexed by symbol id, so repeated symbols are counted
	 * once per literal.
	 */
	protected void incrementFalseSymbolCounts(Clause clause) {
		for (Iterator it = clause.getLiterals().iterator(); it.hasNext();) {
			Literal lit = (Literal) it.next();
			int id = lit.getSymbol().getId();
			_falseSymbolCounts[id] += 1;
		}
	}

}
