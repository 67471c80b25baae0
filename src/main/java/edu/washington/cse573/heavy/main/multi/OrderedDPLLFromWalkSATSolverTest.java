/*
 * Runs experiments on how variable order affects an ordered DPLL solver. For each problem it times
 * DPLL on several random symbol orders, scores each symbol by how its position relates to runtime,
 * and reruns DPLL with the highest-scoring symbols first. It then runs instrumented WalkSAT as
 * many times, sums per-symbol flip counts, and writes them normalized. It also reruns DPLL with
 * symbols sorted by most and by fewest flips. handleCommandLine must run before runTest, because
 * it opens the seven CSV writers, builds the problem set and sets the repeat count.
 */
package edu.washington.cse573.heavy.main.multi;

import edu.washington.cse573.heavy.io.CSVWriter;
import edu.washington.cse573.heavy.main.AbstractRunner;
import edu.washington.cse573.heavy.main.RequiredOption;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.result.CSVResult;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.result.records.CountRecord;
import edu.washington.cse573.heavy.satsolver.ProblemSetFactory;
import edu.washington.cse573.heavy.satsolver.SATSolver;
import edu.washington.cse573.heavy.satsolver.dpll.OrderedDPLLSolver;
import edu.washington.cse573.heavy.satsolver.walksat.WalkSATSolverInstrFactory;
import edu.washington.cse573.heavy.satsolver.walksat.WalkSATSolverInstrumented;
import edu.washington.cse573.heavy.utils.CLIUtils;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class OrderedDPLLFromWalkSATSolverTest extends AbstractRunner {
	
	/**
	 * Unseeded, so the random orderings differ from one execution to the next.
	 */
	Random _random = new Random();
	
	ProblemSet _ps;
	
	/**
	 * Number of random DPLL orderings and of WalkSAT runs per problem, and also the divisor for
	 * averages, so a value of zero makes the long divisions in runTest throw ArithmeticException.
	 */
	int _repeatCount = 1;
	
	public static void main(String args[]) {
		try {
			OrderedDPLLFromWalkSATSolverTest o = new OrderedDPLLFromWalkSATSolverTest();
			o.run(args);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	WalkSATSolverInstrFactory _walkSATFactory = new WalkSATSolverInstrFactory();
	
	/**
	 * One writer per output file, each opened in handleCommandLine.
	 */
	CSVWriter _dpllWriter;
	CSVWriter _walkWriter;
	CSVWriter _bestOrderWriter;
	CSVWriter _allFlipCountWriter;
	CSVWriter _maxSatFlipCountWriter;
	CSVWriter _randomFlipCountWriter;
	CSVWriter _falseSymbolCountWriter;
	
	public OrderedDPLLFromWalkSATSolverTest() {
		
	}

	public String getName() {
		return "ordered-dpll-solver";
	}

	public Options getOptions() {
		Options options = new Options();	
		options.addOption(new RequiredOption("f", "problem-set-factory", true, "problem set factory class"));
		options.addOption(new Option("p", "problem-set-options", true, "options to pass to the problem-set factory"));
		// Output file
		options.addOption(new RequiredOption("o", "output-file", true, "path to the CSV output file")); 
		// Repeat count
		options.addOption(new RequiredOption("r", "repeat-count", true, "the number of random orderings to generate"));
		// Additional Options
		options.addOption(new RequiredOption("a", "additional-options", true, "additional options to be passed on to WalkSAT"));
		return options;
	}

	public void handleCommandLine(CommandLine cmdLine) throws Exception {
		// The -o value is used as a directory, and each writer gets a fixed file name inside it.
		String path = cmdLine.getOptionValue('o');
		_dpllWriter = new CSVWriter(new File(path, "dpll.csv"));
		_walkWriter = new CSVWriter(new File(path, "walk.csv"));
		_bestOrderWriter = new CSVWriter(new File(path, "bestOrder.csv"));
		_allFlipCountWriter = new CSVWriter(new File(path, "allFlipCount.csv"));
		_maxSatFlipCountWriter = new CSVWriter(new File(path, "maxSatFlipCount.csv"));
		_randomFlipCountWriter = new CSVWriter(new File(path, "randomFlipCount.csv"));
		_falseSymbolCountWriter = new CSVWriter(new File(path, "falseSymbolCount.csv"));
				
		String psFactoryName = cmdLine.getOptionValue('f');
		ProblemSetFactory factory = (ProblemSetFactory) instantiate(psFactoryName, ProblemSetFactory.class);
		if (cmdLine.hasOption('p')) {
			factory.setOptions(CLIUtils.tokenizeCommandLine(cmdLine.getOptionValue('p')));
		}
		_ps = factory.newInstance();
		// A non-numeric -r value throws NumberFormatException here.
		_repeatCount = Integer.parseInt(cmdLine.getOptionValue('r'));
		String add = cmdLine.getOptionValue('a');
		_walkSATFactory.setOptions(CLIUtils.tokenizeCommandLine(add));
	}
	
	public void runTest() throws Exception {
		// Counts progress steps per problem: the random DPLL runs, the one score-ordered run and
		// the WalkSAT runs. The two flip-count-ordered DPLL runs call no updateProgress, so they
		// are not counted.
		int total = _ps.size() * (_repeatCount * 2 + 1);
		int haveRun = 0;
		int problemsRun = 0;
		for(Iterator it = _ps.iterator(); it.hasNext(); ) {
			Problem problem = (Problem) it.next();
			// some variables to collect statistics
			int sc = problem.getSymbolCount();
			// dpll
			long maxRuntime = Long.MIN_VALUE;
			long minRuntime = Long.MAX_VALUE;
			long totalRuntime = 0;
			// Indexed by symbol id, so the code requires every id to lie in the range 0 to sc - 1.
			long frontScore[] = new long[sc];
			long runtimes[] = new long[_repeatCount];
			List symbolLists[] = new List[_repeatCount];
			// first round of random orderings.
			for(int i = 0; i < _repeatCount; i++) {
				List symbolOrder = getRandomSymbolOrder(problem);
				Result result = runDPLL(problem, symbolOrder);
				// The TimeSolved stat must be a Long, or this cast throws ClassCastException.
				long runtime = ((Long)result.getResultStat("TimeSolved")).longValue();
				totalRuntime += runtime;
				maxRuntime = Math.max(maxRuntime, runtime);
				minRuntime = Math.min(minRuntime, runtime);
				runtimes[i] = runtime;
				symbolLists[i] = symbolOrder;
				updateProgress(haveRun++, total);
			}
			// calculate the score of each symbol
			// Since this relies a lot on normal runs of data, we need to first do two passes
			// over the data to identify what is "middle" and what is "a lot" faster or slower
			long normalizeRuntime = (maxRuntime + minRuntime) / 2;
			// sc / 2 is already integer division, so the round leaves it unchanged; for example,
			// sc = 5 gives 2.
			int normalizePosition = Math.round(sc / 2);
			for(int i = 0; i < _repeatCount; i++) {
				// The runtime offset is measured from the midpoint of the range, not from the
				// mean; for example, min 10 and max 30 give a midpoint of 20, so a 10 ms run gets
				// -10.
				long nr = runtimes[i] - normalizeRuntime;
				// score is (runtime - middle)(position - middle)
				int j = 0;
				for(Iterator sit = symbolLists[i].iterator(); sit.hasNext(); ) {
					Symbol symbol = (Symbol) sit.next();
					int np = j - normalizePosition;
					// The score is positive when a symbol sat early in a fast run or late in a
					// slow run. For example, with nr = -10 and the symbol at position 0 of 4 (np =
					// -2), the score is 20. A high total therefore favours putting that symbol
					// early.
					long score = nr * np;
					frontScore[symbol.getId()] += score;
					j++;
				}
			}
			// now look at the highest scores and run dpll on that order.
			List aNewHope = new LinkedList();
			for(int i = 0; i < sc; i++) {
				// we need to make a new symbol just so we can use the ordering
				aNewHope.add(new OrderedSymbol(i, frontScore[i] / _repeatCount));
			}
			// The long division drops the fraction before widening to double; for example, 25 / 2
			// gives 12.0.
			double avgDPLL = totalRuntime / _repeatCount;
			// Sorts by descending weight through OrderedSymbol.compareTo. The sort is stable, so
			// symbols with equal weight keep ascending id order.
			Collections.sort(aNewHope);
			// The solver receives the new OrderedSymbol objects, matched to the problem only by
			// id, and not the problem's own Symbol instances.
			runBestOrderDPLL(problem, aNewHope, avgDPLL);
			updateProgress(haveRun++, total);
			
			// walksat
			long totalAllFlipCounts[] = new long[sc];
			long totalMaxSatFlipCounts[] = new long[sc];
			long totalRandomFlipCounts[] = new long[sc];
			long totalFalseSymbolCounts[] = new long[sc];
			for(int i = 0; i < _repeatCount; i++) {
				Result walkResult = runWalkSAT(problem);
				updateProgress(haveRun++, total);
				// Each count array is read by symbol id, so it needs at least sc entries.
				CountRecord afc = (CountRecord)walkResult.getResultStat(WalkSATSolverInstrumented.ALL_FLIP_COUNTS);
				CountRecord msfc = (CountRecord)walkResult.getResultStat(WalkSATSolverInstrumented.MAX_SAT_FLIP_COUNTS);
				CountRecord rfc = (CountRecord)walkResult.getResultStat(WalkSATSolverInstrumented.RANDOM_FLIP_COUNTS);
				CountRecord fsc = (CountRecord)walkResult.getResultStat(WalkSATSolverInstrumented.FALSE_SYMBOL_COUNTS);
				for(int j = 0; j < sc; j++) {
					totalAllFlipCounts[j] += afc.getCounts()[j];
					totalMaxSatFlipCounts[j] += msfc.getCounts()[j];
					totalRandomFlipCounts[j] += rfc.getCounts()[j];
					totalFalseSymbolCounts[j] += fsc.getCounts()[j];
				}
			}
			// Write out Flip Counts
			_allFlipCountWriter.write(new SymbolCountResult(aNewHope, totalAllFlipCounts, true));
			_maxSatFlipCountWriter.write(new SymbolCountResult(aNewHope, totalMaxSatFlipCounts, true));
			_randomFlipCountWriter.write(new SymbolCountResult(aNewHope, totalRandomFlipCounts, true));
			_falseSymbolCountWriter.write(new SymbolCountResult(aNewHope, totalFalseSymbolCounts, true));
			
			// build ordering by flip count for DPLL
			List byFlipCount = new LinkedList();
			for(int i = 0; i < sc; i++) {
				// we need to make a new symbol just so we can use the ordering
				byFlipCount.add(new OrderedSymbol(i, totalAllFlipCounts[i]));
			}
			// Puts the most-flipped symbols first.
			Collections.sort(byFlipCount);
			runBestOrderDPLL(problem, byFlipCount, avgDPLL);
			
			// build ordering by flip count for reverse DPLL
			List byReverseFlipCount = new LinkedList();
			for(int i = 0; i < sc; i++) {
				// we need to make a new symbol just so we can use the ordering
				byReverseFlipCount.add(new OrderedSymbol(i, -totalAllFlipCounts[i]));
			}
			Collections.sort(byReverseFlipCount);
			runBestOrderDPLL(problem, byReverseFlipCount, avgDPLL);
			
			// TODO: should we build other directed orderings based on the other scores (falses, randoms, maxsats)?
			
			problemsRun++;
		}
	}
	
	/**
	 * Removes a random remaining element each pass, which yields a uniformly random permutation of
	 * the problem's symbols.
	 */
	private List getRandomSymbolOrder(Problem problem) {
		List symbolOrder = new LinkedList();
		Vector v = new Vector(problem.getSymbols());
		while(!v.isEmpty()) {
			int index = _random.nextInt(v.size());
			symbolOrder.add(v.remove(index));
		}
		return symbolOrder;
	}
	
	/**
	 * Solves with the given order, writes one row to dpll.csv, and returns the result so runTest
	 * can read its runtime.
	 */
	private Result runDPLL(Problem problem, List symbolOrder) throws Exception {
		OrderedDPLLSolver solver = new OrderedDPLLSolver(problem, symbolOrder);
		Result result = solver.getResult();
		OrderedResult csv = new OrderedResult(problem, symbolOrder, result);
		_dpllWriter.write(csv);
		return result;
	}
	
	/**
	 * Like runDPLL, but writes to bestOrder.csv with the average random-order runtime appended, so
	 * each directed order can be compared against it.
	 */
	private Result runBestOrderDPLL(Problem problem, List symbolOrder, double avgRuntime) throws Exception {
		OrderedDPLLSolver solver = new OrderedDPLLSolver(problem, symbolOrder);
		Result result = solver.getResult();
		BestOrderedResult csv = new BestOrderedResult(problem, symbolOrder, result, avgRuntime);
		_bestOrderWriter.write(csv);
		return result;
	}

	/**
	 * Builds a fresh solver from the factory configured by -a on every call and logs one row to
	 * walk.csv.
	 */
	private Result runWalkSAT(Problem problem) throws Exception {
		SATSolver solver = _walkSATFactory.newInstance(problem);
		Result result = solver.getResult();
		WalkResult wr = new WalkResult(problem, result);
		_walkWriter.write(wr);
		return result;
	}
	
	/**
	 * Produces one row: description, symbol count, clause count, symbol order, and TimeSolved.
	 */
	class OrderedResult implements CSVResult {
		
		Problem _problem;
		Result _result;
		protected List _symbolOrder;
		
		public OrderedResult(Problem problem, List symbolOrder, Result result) {
			_problem = problem;
			_symbolOrder = symbolOrder;
			_result = result;
		}
		
		public String[] getRecords() {
			String description = _problem.getDescription();
			String symbolCount = String.valueOf(_problem.getSymbolCount());
			String clauseCount = String.valueOf(_problem.getClauseCount());
			String symbolList = getSymbolListAsString();
			String timeSolved = String.valueOf(_result.getResultStat("TimeSolved"));
			return new String[] { description, symbolCount, clauseCount, symbolList, timeSolved };
		}
		
		/**
		 * Formats the order as "[ a b c ]", using each Symbol's toString.
		 */
		private String getSymbolListAsString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("[ ");
			for(Iterator it = _symbolOrder.iterator(); it.hasNext(); ) {
				Symbol s = (Symbol) it.next();
				buffer.append(s.toString());
				buffer.append(' ');
			}
			buffer.append("]");
			return buffer.toString();
		}
		
	}
	
	class BestOrderedResult extends OrderedResult {
		
		double _avg;
		
		public BestOrderedResult(Problem problem, List symbolOrder, Result result, double avg) {
			super(problem, symbolOrder, result);
			_avg = avg;
		}
		
		public String[] getRecords() {
			String base[] = super.getRecords();
			String toReturn[] = new String[base.length + 1];
			for(int i = 0; i < base.length; i++) {
				toReturn[i] = base[i];
			}
			toReturn[base.length] = String.valueOf(_avg);
			return toReturn;
		}
		
	}
	
	/**
	 * Produces one row of per-symbol counts. The column position follows the given order, and the
	 * value is looked up by symbol id.
	 */
	class SymbolCountResult implements CSVResult {
		
		List _symbolOrder;
		private long _counts[];
		boolean _normalize;
		
		public SymbolCountResult(List symbolOrder, long[] counts, boolean normalize) {
			_symbolOrder = symbolOrder;
			_counts = counts;
			_normalize = normalize;
		}
		
		public String[] getRecords() {
			String full[] = new String[_counts.length];
			if(_normalize) {
				// Finds the largest count to divide by; for example, counts 5 and 10 become 0.5
				// and 1.0. If every count is 0, each value comes out as NaN.
				long max = Long.MIN_VALUE;
				for(int i = 0; i < _counts.length; i++) {
					max = Math.max(max, _counts[i]);
				}
				int i = 0;
				for(Iterator it = _symbolOrder.iterator(); it.hasNext(); ) {
					Symbol sym = (Symbol) it.next();
					double norm = (double)_counts[sym.getId()] / max;
					full[i] = String.valueOf(norm);
					i++;
				}
			}
			else {
				int i = 0;
				for(Iterator it = _symbolOrder.iterator(); it.hasNext(); ) {
					Symbol sym = (Symbol) it.next();
					full[i] = String.valueOf(_counts[sym.getId()]);
					i++;
				}
			}
			return full;
		}
		
	}
	
	/**
	 * Produces one row for walk.csv, and its last column is the flip-count record's toString text.
	 */
	class WalkResult implements CSVResult {
		
		Problem _problem;
		Result _result;
		
		public WalkResult(Problem problem, Result result) {
			_problem = problem;
			_result = result;
		}
		
		public String[] getRecords() {
			String description = _problem.getDescription();
			String symbolCount = String.valueOf(_problem.getSymbolCount());
			String clauseCount = String.valueOf(_problem.getClauseCount());
			String foundSolution = _result.getResultStat("FoundSolution").toString();
			String timeSolved = String.valueOf(_result.getResultStat("TimeSolved"));
			String flipStats = _result.getResultStat(WalkSATSolverInstrumented.ALL_FLIP_COUNTS).toString();
			return new String[] { description, symbolCount, clauseCount, foundSolution, timeSolved, flipStats };
		}
		
		/**
		 * Sums counts per symbol id from every "[id,count]" pair found in the flip record's text.
		 * An id outside 0 to sc - 1 throws ArrayIndexOutOfBoundsException.
		 */
		public long[] getFlipCounts() {
			long[] counts = new long[_problem.getSymbolCount()];
			String desc = _result.getResultStat(WalkSATSolverInstrumented.ALL_FLIP_COUNTS).toString();
			Pattern p = Pattern.compile("\\[(\\d+),(\\d+)\\]");
			Matcher m = p.matcher(desc);
			while(m.find()) {
				int symbol = Integer.parseInt(m.group(1));
				int count = Integer.parseInt(m.group(2));
				counts[symbol] += count;
			}
			return counts;
		}
		
	}
	
	/**
	 * A Symbol that carries a weight, used only to sort ids by score or flip count.
	 */
	class OrderedSymbol extends Symbol implements Comparable {
		
		private double _weight;
		
		public OrderedSymbol(int id, double weight) {
			super(id);
			_weight = weight;
		}
		
		/**
		 * Returns -1 when this weight is larger, so an ascending sort puts heavier symbols first.
		 * Comparing with any object that is not an OrderedSymbol throws ClassCastException.
		 */
		public int compareTo(Object o) {
			OrderedSymbol os = (OrderedSymbol)o;
			// we want higher ones first, so swap the "natural" order
			if(_weight == os._weight) {
				return 0;
			}
			else if(_weight > os._weight) {
				return -1;
			}
			else {
				return 1;
			}
		}

		public double getWeight() {
			return _weight;
		}
		
	}
	
}
