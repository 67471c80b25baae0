/*
 * Searches for a good symbol ordering for the ordered DPLL solver on generated 3-SAT problems,
 * reporting to one CSV file and to standard output. handleCommandLine must run before runTest to
 * set up the problem set, the ordering count and the writer. For each problem, runTest solves once
 * per random permutation of its symbols and scores each symbol by how its position lined up with
 * runtime. It then sorts symbols by that score and solves once more with the resulting order,
 * printing the weights and a min/test/max/average summary.
 */
package edu.washington.cse573.heavy.main.dpll;

import edu.washington.cse573.heavy.generator.GeneratedProblemSet;
import edu.washington.cse573.heavy.io.CSVWriter;
import edu.washington.cse573.heavy.main.AbstractRunner;
import edu.washington.cse573.heavy.main.RequiredOption;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.model.values.Value;
import edu.washington.cse573.heavy.result.CSVResult;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.satsolver.dpll.OrderedDPLLSolver;
import edu.washington.cse573.heavy.utils.Progress;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class OrderedDPLLSolverTest extends AbstractRunner {
    /**
     * Unseeded, so each execution draws different orderings.
     */
    Random _random = new Random();
    CSVWriter _writer;
    GeneratedProblemSet _gps;
    int _randomCount = 1;
    
    public static void main(String[] args) {
        try {
            OrderedDPLLSolverTest o = new OrderedDPLLSolverTest();
            o.run(args);
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
    } 

    public String getName() {
        return "ordered-dpll-solver";
    }

    public Options getOptions() {
        Options options = new Options();
        options.addOption(new RequiredOption("o", "output-file", true,
                                             "path to the CSV output file"));  
        options.addOption(new RequiredOption("s", "symbol-count",
     			true, "the number of symbols to generate"));
        options.addOption(new RequiredOption("c", "clause-count",
			true, "the number of clauses to generate"));
        options.addOption(new RequiredOption("r", "random-count",
			true, "the number of random orderings to generate"));

        return options;
    }

    public void handleCommandLine(CommandLine cmdLine) throws Exception {
        String path = cmdLine.getOptionValue('o');
        // Here -o names the CSV file itself. Rows from random and derived orders share it, and
        // each problem's derived row is written last.
        _writer = new CSVWriter(path);
        
        Value symbols = Value.parseValue(cmdLine.getOptionValue('s'));
		Value clauses = Value.parseValue(cmdLine.getOptionValue('c'));
		Value cLength = Value.parseValue("3");
		
		_gps = new GeneratedProblemSet(symbols, clauses, cLength);
		
		// -r must parse as an int, otherwise a NumberFormatException ends setup.
		_randomCount = Integer.parseInt(cmdLine.getOptionValue('r'));
    }
    
    /**
     * Row layout: description, symbol count, clause count, the order string such as "[ a b ]",
     * then the TimeSolved stat as text.
     */
    class OrderedResult implements CSVResult {
        Problem _problem;
        List _symbolOrder;
        Result _result;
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
            
            return new String[] {description, symbolCount, clauseCount, 
            				symbolList, timeSolved };
        }
        
        private String getSymbolListAsString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[ ");
            for (Iterator i = _symbolOrder.iterator(); i.hasNext(); ) {
                Symbol s = (Symbol)i.next();
                buffer.append(s.toString());
                buffer.append(' ');
            }  
            buffer.append("]");
            return buffer.toString();
        } 
    } 

    public void runTest() throws Exception {
 
        int total = _gps.size() * _randomCount;
        int haveRun = 0;
    
        Progress p = Progress.newInstance();
        for (Iterator it = _gps.iterator(); it.hasNext(); ) {
            Problem problem = (Problem)it.next();    
            int symbolCount = problem.getSymbolCount();

            long maxRuntime = 0L;
            // -1 means no run has been seen yet, so the first runtime always becomes the minimum.
            long minRuntime = -1L;
            long totalRuntime = 0L;
            // Indexed by symbol id, which must lie in 0..symbolCount-1.
            long[] frontScore = new long[symbolCount];
            long[] runtimes = new long[_randomCount];
            List[] symbolLists = new List[_randomCount];
            
            for (int i = 0; i < _randomCount; i++) {
                List symbolOrder = getRandomSymbolOrder(problem);
            
              
                OrderedDPLLSolver solver = new OrderedDPLLSolver(problem, 
                                                                 symbolOrder);
                
                Result result = solver.getResult();
            
 	            OrderedResult csv = new OrderedResult(problem, symbolOrder, result);
 	            _writer.write(csv);            
            
            
	            // The cast assumes TimeSolved is stored as a Long.
	            long runtime = ((Long)result.getResultStat("TimeSolved")).longValue();
	            totalRuntime += runtime;
	            
	            if (runtime > maxRuntime)
	                maxRuntime = runtime;
	            if (minRuntime == -1 || runtime < minRuntime)
	                minRuntime = runtime;
	            
	            runtimes[i] = runtime;
	            symbolLists[i] = symbolOrder;
            
	            // Integer division with the count taken before the increment, so progress goes
	            // from 0 up to just under 100.
	            p.setValue(Math.round(100*haveRun/total));
	            haveRun++;
            }
        
            // Midpoint of min and max, truncated. A run's offset is positive when it was slower
            // than this.
            long normalizeRuntime = (maxRuntime+minRuntime)/2;
            // Integer halving: 7 symbols give a middle position of 3.
            int normalizePosition = Math.round(symbolCount/2);
        
            for (int i = 0; i < _randomCount; i++) {
                long runtimeOffset = runtimes[i] - normalizeRuntime;
                int position = 0;
                for (Iterator sit = symbolLists[i].iterator(); sit.hasNext(); ) { 
                    Symbol symbol = (Symbol)sit.next();
                    int positionOffset = position - normalizePosition;
                
                    //ensure that we punish the runtime with the position in a 
                    //linear fashion.
                    long score = runtimeOffset * positionOffset;
                    // Sum over runs of runtime offset times position offset. Example: runtimes 10
                    // and 30 give a midpoint of 20, and 4 symbols give a middle of 2. A symbol at
                    // position 3 then gets -10*1=-10 in the fast run and 10*1=10 in the slow one,
                    // summing to 0.
                    frontScore[symbol.getId()] += score;
                    position++;
                }
            }
            
            List aNewHope = new LinkedList();
        
            // Truncating long division gives the mean score, and fresh OrderedSymbols are built by
            // id.
            for (int i = 0; i < symbolCount; i++)
                aNewHope.add(new OrderedSymbol(i, frontScore[i]/_randomCount));
            
 	        // Descending weight puts symbols that sat early in fast runs or late in slow ones
 	        // first. The sort is stable, so ties stay in id order.
 	        Collections.sort(aNewHope);

	        OrderedDPLLSolver solver = new OrderedDPLLSolver(problem, aNewHope);    
	        Result result = solver.getResult();
            
 	        OrderedResult csv = new OrderedResult(problem, aNewHope, result);
 	        _writer.write(csv);
        
	        for (Iterator ait = aNewHope.iterator(); ait.hasNext(); ) {
	            OrderedSymbol os = (OrderedSymbol)ait.next();
	            // Prints each symbol's toString followed by its weight in brackets, in the derived
	            // order.
	            System.out.println(os + "[" + os.getWeight() + "]");
	        }
        
	        long runtime = ((Long)result.getResultStat("TimeSolved")).longValue();
	        // Mean over the random runs only; the derived run is reported separately as Test.
	        double avg = (double) totalRuntime/_randomCount;
 	        System.out.println("Min: " + minRuntime + " Test: " + runtime + " Max: " + maxRuntime + " Avg: " + avg);
  
        }
        
        p.setVisible(false);
    } 
    
    /**
     * Removes a random index from a copy until it is empty, which gives a uniform permutation
     * without altering the problem's collection.
     */
    private List getRandomSymbolOrder(Problem problem) {
    
        //randomly shuffle the elements of the symbol set
        List symbolOrder = new LinkedList();
        Vector v = new Vector(problem.getSymbols());
        while (!v.isEmpty()) {
            int index = _random.nextInt(v.size());
            symbolOrder.add(v.remove(index));
        }
        
        return symbolOrder;
    } 
    
    class OrderedSymbol extends Symbol implements Comparable {
        private double _weight;

        public OrderedSymbol(int id, double weight) {
            super(id);
            _weight = weight;
        } 

        /**
         * Returns -1 when this weight is larger, so sorting is descending; equal weights give 0.
         */
        public int compareTo(Object o) {
            OrderedSymbol os = (OrderedSymbol)o;
            if (_weight == os._weight)
                return 0;
            return _weight > os._weight ? -1 : 1;
        } 

        public double getWeight() { return _weight; }
    } 
}
