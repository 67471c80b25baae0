/*
 * JUnit test that runs each generated problem through both DPLLSolver and LowMemDPLLSolver,
 * requires them to agree on satisfiability, and writes a CSV row of solution statistics for every
 * problem where the low-memory solver found solutions. setUp opens the CSV writer before each
 * test, runProblemSet drives the loop and a Progress display, and BackboneResult turns one problem
 * and its solution set into a row.
 */
package edu.washington.cse573.heavy.satsolver.dpll;

import edu.washington.cse573.heavy.generator.GeneratedProblemSet;
import edu.washington.cse573.heavy.io.CSVWriter;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.ProblemSet;
import edu.washington.cse573.heavy.model.values.Value;
import edu.washington.cse573.heavy.result.CSVResult;
import edu.washington.cse573.heavy.result.SolutionStats;
import edu.washington.cse573.heavy.utils.Progress;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.TestCase;

public class BackboneTest extends TestCase {
	CSVWriter _writer;
	
	public void setUp() {
		// The output path comes from the path.results.csv system property, so the test run must
		// set it.
		String path = System.getProperty("path.results.csv");
		_writer = new CSVWriter(path);
	}

	
	public void testLowMemDPLLSolverTestSat()
	throws IOException {
		
		Value symbols = Value.parseValue("25");
		Value clauses = Value.parseValue("45[r=30,d=r,c=200]");
		Value cLength = Value.parseValue("3");
		GeneratedProblemSet gps = new GeneratedProblemSet(
				symbols, clauses, cLength
				);
		
		this.runProblemSet(gps);
	}


	private void runProblemSet(ProblemSet ps) 
	throws IOException {
		
		int total = ps.size();
		int i = 0;
		Progress p = Progress.newInstance();

		Iterator it = ps.iterator();
		while( it.hasNext() ) {
			Problem problem = (Problem) it.next();
			// This DPLLSolver stops at its first solution; only the low-memory solver's solution
			// set feeds the CSV.
			DPLLSolver dpllSolver = new DPLLSolver(problem, false);
			LowMemDPLLSolver lowMemSolver = new LowMemDPLLSolver(problem, true);		
			
			boolean dpllSatisfiable = dpllSolver.isSatisfiable();
			boolean lowMemSatisfiable = lowMemSolver.isSatisfiable();
			
			Set solutions = lowMemSolver.getSolutions();
			
			// The row is written before the assertion, so a problem on which the solvers disagree
			// is still recorded.
			if( solutions.size() > 0 ) {
				BackboneResult result = new BackboneResult(problem, solutions);
				_writer.write(result);
			}
			
			Assert.assertTrue(
					new StringBuffer("Problem: ").append(
							problem.getDescription()).toString(),
							dpllSatisfiable == lowMemSatisfiable);
			
			// Integer division happens before rounding: i=3 and total=8 give 300/8 = 37 percent,
			// and because i counts problems already done the last one shows below 100.
			p.setValue(Math.round(100*i/total));
			i++;
		}
		
		p.setVisible(false);
				
	}

	class BackboneResult implements CSVResult {
		Problem _problem;
		Set _solutions;
		
		public BackboneResult(Problem problem, Set solutions) {
			_problem = problem;
			_solutions = solutions;
		}
		
		/**
		 * The backbone and average length are computed each time the writer asks for the row, not
		 * when the record is built.
		 */
		public String[] getRecords() {
			
			Model backbone = SolutionStats.findBackboneSet(_solutions);
			
			double averageLength = SolutionStats.averageLength(_solutions);
			
			String description = _problem.getDescription();
			String symbolCount = String.valueOf(_problem.getSymbolCount());
			String clauseCount = String.valueOf(_problem.getClauseCount());
			String solutionCount = String.valueOf(_solutions.size());
			String averageLengthText = String.valueOf(averageLength);
			String backboneSize = String.valueOf(backbone.size());
			
			return new String[] { description, symbolCount, clauseCount, solutionCount, averageLengthText, backboneSize };
		}
		
	}
	
}
