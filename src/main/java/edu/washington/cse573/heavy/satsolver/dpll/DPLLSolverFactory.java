/*
 * Builds DPLLSolver instances, configured by one optional -m flag that turns on multi-solution
 * search. It yields one solver per refresh: newInstance marks the factory depleted and refresh
 * clears the mark, which is how MultiSolverFactory moves on to the next factory after one use.
 */
package edu.washington.cse573.heavy.satsolver.dpll;

import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.satsolver.AbstractSolverFactory;
import edu.washington.cse573.heavy.satsolver.SATSolver;
import edu.washington.cse573.heavy.satsolver.SolverFactory;
import edu.washington.cse573.heavy.utils.CLIUtils;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class DPLLSolverFactory 
extends AbstractSolverFactory implements SolverFactory {
	
	boolean _multiSolution = false;
	/**
	 * Starts false, so a new factory can hand out one solver even before refresh is called.
	 */
	boolean _isDepleted = false;
	
	public void setOptions(String[] args)
	throws Exception {
		
		Options options = this.getOptions();
		
		CommandLine cl = this.parseCommandLine(options,args);

		// A flag absent from args turns multi-solution off, even if an earlier call had turned it
		// on.
		_multiSolution = cl.hasOption("m");
	}
	
	public SATSolver newInstance(Problem problem) {
		_isDepleted = true;
		return new DPLLSolver(problem, _multiSolution);
	}
	

	public String toString() {
		StringBuffer buffer = new StringBuffer(
			"SolverFactory: DPLLSolverFactory\n  Solver class: "
			);
		
		return buffer.append(
				edu.washington.cse573.heavy.satsolver.dpll.DPLLSolver.class.getName()
				).toString();
	}


	/* (non-Javadoc)
	 * @see edu.washington.cse573.heavy.satsolver.SolverFactory#refresh()
	 */
	public void refresh() {
		_isDepleted = false;
	}
	
	/* (non-Javadoc)
	 * @see edu.washington.cse573.heavy.satsolver.SolverFactory#isDepleted()
	 */
	public boolean isDepleted() {
		return _isDepleted;
	}
	

	/* (non-Javadoc)
	 * @see edu.washington.cse573.heavy.satsolver.SolverFactory#printHelp()
	 */
	public void printHelp() {
		CLIUtils.printHelp("dpll-solver", this.getOptions());
	}
	
	/**
	 * Built anew on each call so setOptions and printHelp describe the same single option.
	 */
	private Options getOptions() {
		
		Options options = new Options();
		
		options.addOption( new Option(
				"m","multi-solution",false,
				"DPLL will search for multiple solutions"
				));
	
		return options;
	}
}
