/*
 * For each problem in a problem set and each repeat, runs a WalkSAT variant that records how often
 * each symbol was true, turns those fractions into a majority model and its inverse, then runs an
 * ordered DPLL solver three times on one random symbol order: with no preset assignments, with the
 * majority model and with the inverse. Every solver run adds a row to a CSV file in the output
 * directory, and each problem ends with a row of percentage differences between DPLL's solution
 * and the inverse model. runTest depends on handleCommandLine having created the writers, the
 * problem set and the WalkSAT factory options.
 */
package edu.washington.cse573.heavy.main.multi;

import edu.washington.cse573.heavy.io.CSVWriter;
import edu.washington.cse573.heavy.main.AbstractRunner;
import edu.washington.cse573.heavy.main.RequiredOption;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.model.Symbol;
import edu.washington.cse573.heavy.result.CSVResult;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.result.records.DoublesRecord;
import edu.washington.cse573.heavy.result.records.MapRecord;
import edu.washington.cse573.heavy.satsolver.ProblemSetFactory;
import edu.washington.cse573.heavy.satsolver.SATSolver;
import edu.washington.cse573.heavy.satsolver.dpll.OrderedAssignmentDPLLSolver;
import edu.washington.cse573.heavy.satsolver.dpll.OrderedDPLLSolver;
import edu.washington.cse573.heavy.satsolver.walksat.MostlyWalkSATSolver;
import edu.washington.cse573.heavy.satsolver.walksat.MostlyWalkSATSolverFactory;
import edu.washington.cse573.heavy.utils.CLIUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class MostlyTrueSolverTest extends AbstractRunner {

    /**
     * Unseeded, so symbol orderings differ from one run of the program to the next.
     */
    Random _random = new Random();
    ProblemSet _ps;
    /**
     * Replaced by the -r value in handleCommandLine.
     */
    int _repeatCount = 1;

    public static void main(String[] args) {
        try {
            MostlyTrueSolverTest o = new MostlyTrueSolverTest();
            o.run(args);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets its options from -a in handleCommandLine, and each runWalkSAT call takes a fresh solver
     * from it.
     */
    MostlyWalkSATSolverFactory _walkSATFactory = new MostlyWalkSATSolverFactory();

    /**
     * Each writer targets a fixed file name inside the -o directory; _bestOrderWriter is written
     * only by runBestOrderDPLL.
     */
    CSVWriter _dpllWriter;
    CSVWriter _walkWriter;
    CSVWriter _bestOrderWriter;
    CSVWriter _mostlyTrueWriter;
    CSVWriter _avgDiffWriter;

    public String getName() {
        return "ordered-dpll-solver";
    }

    public Options getOptions() {
        Options options = new Options();

        options.addOption( new RequiredOption("f", "problem-set-factory", true, "problem set factory class") );
        // The only option built as a plain Option, and the only one checked with hasOption before
        // use.
        options.addOption( new Option("p", "problem-set-options", true, "options to pass to the problem-set factory") );
        options.addOption( new RequiredOption("o", "output-file", true, "path to the CSV output file") );
        options.addOption( new RequiredOption("r", "repeat-count", true, "the number of random orderings to generate") );
        options.addOption( new RequiredOption("a", "additional-options", true, "additional options to be passed on to WalkSAT"));

        return options;
    }

    public void handleCommandLine(CommandLine cmdLine) throws Exception {
        // The -o value is used as a directory, and the five CSV files are created inside it.
        String path = cmdLine.getOptionValue('o');
        _dpllWriter = new CSVWriter(new File(path, "dpll.csv"));
        _walkWriter = new CSVWriter(new File(path, "walk.csv"));
        _bestOrderWriter = new CSVWriter(new File(path, "bestOrder.csv"));
        _mostlyTrueWriter = new CSVWriter(new File(path, "mostlyTrue.csv"));
        _avgDiffWriter = new CSVWriter(new File(path, "avgDiff.csv"));

        String psFactoryName = cmdLine.getOptionValue('f');
        // setOptions must run before newInstance so the -p options shape the problem set that is
        // built.
        ProblemSetFactory factory = (ProblemSetFactory)instantiate(psFactoryName, ProblemSetFactory.class);
        if(cmdLine.hasOption('p')) {
            factory.setOptions( CLIUtils.tokenizeCommandLine(cmdLine.getOptionValue('p')) );
        }
        _ps = factory.newInstance();

        // A non-numeric value makes parseInt throw; with 0, each problem still gets an avgDiff
        // row, but it is empty.
        _repeatCount = Integer.parseInt(cmdLine.getOptionValue('r'));
        String add = cmdLine.getOptionValue('a');

        _walkSATFactory.setOptions( CLIUtils.tokenizeCommandLine(add) );
    }

    public void runTest() throws Exception {
        // Progress is counted in single repeats across all problems, e.g. 10 problems with 5
        // repeats gives 50 steps, and had counts the finished ones.
        int total = _ps.size() * _repeatCount;
        int had = 0;
        int problems = 0;

        Iterator it = _ps.iterator();
        while(it.hasNext()) {
            Problem problem = (Problem)it.next();
            // A slot stays 0 when DPLL finds no solution, so a 0 can mean either no solution or an
            // exact match.
            double[] allDiffs = new double[_repeatCount];
            for(int i=0; i<_repeatCount; i++, had++) {
                // WalkSAT runs again on every repeat, so the majority and inverse models can
                // change between repeats.
                Result result = runWalkSAT(problem);
                Model walked = buildAssignmentModel(result);
                Model flippedWalked = buildInverseAssignmentModel(result);
                // All three DPLL runs share this order, so they differ only in their preset
                // assignments.
                List symbolOrder = getRandomSymbolOrder(problem);
                Result dpllResult = runDPLL(problem, symbolOrder, new Model());
                // The results of these two runs are only logged to dpll.csv; only the unassisted
                // run's solution is compared.
                runDPLL(problem, symbolOrder, walked);
                runDPLL(problem, symbolOrder, flippedWalked);
                if(dpllResult.foundSolution()) {
                    Model solution = (Model)dpllResult.getResultStat(OrderedDPLLSolver.STAT_SINGLE_SOLUTION);
                    // The fraction is scaled to a percentage, e.g. 0.25 becomes 25.
                    allDiffs[i] = solution.percentDifferent(flippedWalked) * 100d;
                }
                updateProgress(had, total);
            }
            _avgDiffWriter.write(new DoublesRecord(allDiffs));
            problems++;
        }
    }

    /**
     * Builds a random permutation by repeatedly removing a uniformly chosen index from a working
     * copy, e.g. for [a, b, c], nextInt(3)=1 takes b, then the next pick is from [a, c]; the
     * Vector copy leaves the problem's symbols untouched, and no symbols gives an empty order.
     */
    private List getRandomSymbolOrder(Problem problem) {
        List symbolOrder = new LinkedList();
        Vector v = new Vector(problem.getSymbols());
        while(!v.isEmpty()) {
            int index = _random.nextInt(v.size());
            symbolOrder.add( v.remove(index) );
        }
        return symbolOrder;
    }

    /**
     * Marks a symbol true when it was true in at least half of the recorded states; Symbol(i)
     * assumes symbol ids match array indexes 0 to count-1.
     */
    private Model buildAssignmentModel(Result result) {
        double[] mostly = getMostlyTrue(result);
        Model model = new Model();
        for(int i=0; i<mostly.length; i++) {
            Symbol sym = new Symbol(i);
            model.add(sym, mostly[i] >= 0.5);
        }
        return model;
    }

    /**
     * Each value is the opposite of buildAssignmentModel's, so a fraction of exactly 0.5 is false
     * here and true there.
     */
    private Model buildInverseAssignmentModel(Result result) {
        double[] mostly = getMostlyTrue(result);
        Model model = new Model();
        for(int i=0; i<mostly.length; i++) {
            Symbol sym = new Symbol(i);
            model.add(sym, mostly[i] < 0.5);
        }
        return model;
    }

    /**
     * Reads the solver's map of Symbol to fraction into an array indexed by symbol id; a symbol
     * that was never true has no entry and gets 0.
     */
    private static double[] getMostlyTrue(Result result) {
        MapRecord mr = (MapRecord)result.getResultStat(MostlyWalkSATSolver.STAT_MOSTLY_TRUE);
        // A symbol whose id is at or above the problem's symbol count would throw
        // ArrayIndexOutOfBoundsException here, and every map value must be a Double.
        double[] mostly = new double[result.getProblem().getSymbolCount()];
        for(Iterator it = mr.getMap().keySet().iterator(); it.hasNext();) {
            Symbol sym = (Symbol)it.next();
            mostly[sym.getId()] = ((Double)mr.getMap().get(sym)).doubleValue();
        }
        return mostly;
    }

    /**
     * Runs DPLL with the given order and preset assignments, logs one OrderedResult row to
     * dpll.csv, and returns the result so the caller can read its solution.
     */
    private Result runDPLL(Problem problem, List symbolOrder, Model assignments) throws Exception {
        OrderedAssignmentDPLLSolver solver = new OrderedAssignmentDPLLSolver(problem, symbolOrder, assignments);
        Result result = solver.getResult();
        OrderedResult csv = new OrderedResult(problem, symbolOrder, result);
        _dpllWriter.write(csv);
        return result;
    }

    /**
     * Runs ordered DPLL with no presets and logs its row, plus the supplied average runtime, to
     * bestOrder.csv.
     */
    private Result runBestOrderDPLL(Problem problem, List symbolOrder, double avgRuntime) throws Exception {
        OrderedDPLLSolver solver = new OrderedDPLLSolver(problem, symbolOrder);
        Result result = solver.getResult();
        BestOrderedResult csv = new BestOrderedResult(problem, symbolOrder, result, avgRuntime);
        _bestOrderWriter.write(csv);
        return result;
    }

    /**
     * One WalkSAT result feeds two files: a summary row in walk.csv and the per-symbol fractions
     * in mostlyTrue.csv.
     */
    private Result runWalkSAT(Problem problem) throws Exception {
        SATSolver solver = _walkSATFactory.newInstance(problem);
        Result result = solver.getResult();
        WalkResult wr = new WalkResult(problem, result);
        _walkWriter.write(wr);

        MostlyTrueResult mtr = new MostlyTrueResult(result);
        _mostlyTrueWriter.write(mtr);

        return result;
    }

    /**
     * Row layout: description, symbol count, clause count, bracketed symbol order and the
     * TimeSolved stat.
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
            // String.valueOf turns a missing stat into the text "null" instead of throwing.
            String timeSolved = String.valueOf( _result.getResultStat("TimeSolved") );

            return new String[] { description, symbolCount, clauseCount, symbolList, timeSolved };
        }

        /**
         * For the order x, y this gives "[ x y ]", built from each Symbol's toString, and an empty
         * order gives "[ ]".
         */
        private String getSymbolListAsString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[ ");
            Iterator it = _symbolOrder.iterator();
            while(it.hasNext()) {
                Symbol s = (Symbol)it.next();
                buffer.append(s.toString());
                buffer.append(' ');
            }
            buffer.append("]");
            return buffer.toString();
        }
    }

    /**
     * Keeps OrderedResult's five columns and adds the average runtime as a sixth.
     */
    class BestOrderedResult extends OrderedResult {
        double _avg;

        public BestOrderedResult(Problem problem, List symbolOrder, Result result, double avg) {
            super(problem, symbolOrder, result);
            _avg = avg;
        }

        public String[] getRecords() {
            String[] base = super.getRecords();
            // Copies the base columns into an array one slot longer, leaving the last slot for the
            // average.
            String[] toReturn = new String[base.length+1];
            for(int i=0; i<base.length; i++) {
                toReturn[i] = base[i];
            }
            toReturn[base.length] = String.valueOf(_avg);
            return toReturn;
        }
    }

    /**
     * Row layout: description, the FoundSolution stat, then one fraction per symbol id, so 3
     * symbols give 5 columns.
     */
    class MostlyTrueResult implements CSVResult {

        Result _result;
        double[] _mostlyTrue;

        public MostlyTrueResult(Result result) {
            _result = result;
            // The fractions are read once, at construction, rather than each time getRecords is
            // called.
            _mostlyTrue = getMostlyTrue(result);
        }

        public String[] getRecords() {
            String[] full = new String[2 + _mostlyTrue.length];
            full[0] = _result.getProblem().getDescription();
            // Unlike TimeSolved, FoundSolution must be present, or toString throws
            // NullPointerException.
            full[1] = _result.getResultStat("FoundSolution").toString();
            for(int i=0; i<_mostlyTrue.length; i++) {
                full[i+2] = String.valueOf(_mostlyTrue[i]);
            }
            return full;
        }
    }

    /**
     * Row layout: description, symbol count, clause count, the FoundSolution stat and the
     * TimeSolved stat.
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
            String timeSolved = String.valueOf( _result.getResultStat("TimeSolved") );

            return new String[] { description, symbolCount, clauseCount, foundSolution, timeSolved };
        }
    }

    /**
     * Orders symbols by descending weight, so a symbol weighted 0.8 compares as -1 against one
     * weighted 0.3 and sorts first, and equal weights compare as 0.
     */
    class OrderedSymbol extends Symbol implements Comparable {
        private double _weight;

        public OrderedSymbol(int id, double weight) {
            super(id);
            _weight = weight;
        }

        public int compareTo(Object o) {
            OrderedSymbol os = (OrderedSymbol)o;
            if(_weight == os._weight) {
                return 0;
            }
            return _weight > os._weight ? -1 : 1;
        }

        public double getWeight() {
            return _weight;
        }
    }


}
