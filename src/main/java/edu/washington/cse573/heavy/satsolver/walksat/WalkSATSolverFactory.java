/*
 * Reads command-line settings into solver parameters, then hands out WalkSATSolver instances until
 * an execution budget is used up. setOptions must run first, since newInstance, toString and
 * isDepleted read the fields it fills. refresh restores the budget so the same factory can be
 * drawn from again. When the test-type option names a ramp_prob test, a WalkSATProbTest builds the
 * solvers and decides depletion instead of the counter.
 */
package edu.washington.cse573.heavy.satsolver.walksat;

import edu.washington.cse573.heavy.main.RequiredOption;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.satsolver.AbstractSolverFactory;
import edu.washington.cse573.heavy.satsolver.SATSolver;
import edu.washington.cse573.heavy.satsolver.SolverFactory;
import edu.washington.cse573.heavy.utils.CLIUtils;

import java.util.NoSuchElementException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * A factory used to generate solvers.  This is a concrete
 * implementation for WalkSATSolver class for the parameters supported by 
 * this class.
 *
 */
public class WalkSATSolverFactory extends AbstractSolverFactory implements SolverFactory {
	// Problem parameters
	protected int _maxFlips = 0;
	protected int _maxRestarts = 0;
	protected double _probability = 0.05;
	protected int _executions = 0;
	protected int _initialExecutions = 0;
	protected WalkSATTest m_SATTest;

	/**
	 * The f, r and p values go straight to Integer.parseInt or Double.parseDouble, so an absent or
	 * non-numeric value makes this throw before e and tt are read.
	 */
	public void setOptions(String[] args) throws Exception {
		Options options = getOptions();
		CommandLine cl = parseCommandLine(options, args);
		_maxFlips = Integer.parseInt(cl.getOptionValue("f"));
		_maxRestarts = Integer.parseInt(cl.getOptionValue("r"));
		_probability = Double.parseDouble(cl.getOptionValue("p"));
		
		// Without e, one solver is produced per refresh.
		if( cl.hasOption("e") )
			_executions = Integer.parseInt(cl.getOptionValue("e"));
		else
			_executions = 1;

		// Kept so refresh can put the budget back after newInstance has counted it down.
		_initialExecutions = _executions;
		// test type e.g. ramp_prob  
		if( cl.hasOption("tt") ) {
			String strTestType = cl.getOptionValue("tt");
			// Only values beginning with the ramp_prob key create a test; any other value leaves
			// m_SATTest null, and plain solvers are made.
			if( strTestType.startsWith(WalkSATSolverTests.RAMP_PROB) ) {
				m_SATTest = new WalkSATProbTest(strTestType, _maxRestarts, _maxFlips);
			}
		}
	}

	/**
	 * Throws NoSuchElementException once depleted. With a test set, the test builds the solver and
	 * _executions is left alone; otherwise e=3 yields three solvers before isDepleted turns true.
	 */
	public SATSolver newInstance(Problem problem) {
		if (isDepleted()) 
			throw new NoSuchElementException();
		if( m_SATTest != null )
			return m_SATTest.newInstance(problem);
		_executions--;
		return new WalkSATSolver(problem, _probability, _maxFlips, _maxRestarts);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("SolverFactory: WalkSATSolverFactory\n")
		.append("  Solver class: ");
		return buffer.append(WalkSATSolver.class.getName()).append("\n")
		.append("  Probability: ").append(_probability).append("\n")
		.append("  Max Flips: ").append(_maxFlips).append("\n")
		.append("  Max Restarts: ").append(_maxRestarts).append("\n")
		.toString();
	}

	public void refresh() {
		_executions = _initialExecutions;
		if( m_SATTest != null )
			m_SATTest.reset();
	}

	public boolean isDepleted() {
		if( m_SATTest != null )
			return m_SATTest.isDone();
		if (_executions <= 0)
			return true;
		return false;
	}

	public void printHelp() {
		CLIUtils.printHelp("walkSAT-factory", getOptions());
	}

	private Options getOptions() {
		Options options = new Options();
		options.addOption(new RequiredOption("f", "max-flips", true, "the maximum number of flips to perform"));
		options.addOption(new RequiredOption("r", "max-restarts", true, "the maximum number of restarts"));
		options.addOption(new RequiredOption("p", "probability", true, "the probability"));
		options.addOption(new Option("tt", "test-type", true, "the test type"));
		options.addOption(new Option("e", "executions", true, "the num of executions per test"));
		return options;
	}
}
