/*
 * Chains several solver factories, named on the command line, into one factory that hands out
 * solvers from each in turn. setOptions builds the list, refresh restarts at the first factory,
 * and isDepleted moves past exhausted factories, refreshing each one as it becomes current.
 * newInstance delegates to whichever factory is current after that check, so _iterator and
 * _current are the state all three share.
 */
package edu.washington.cse573.heavy.satsolver;

import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.utils.CLIUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MultiSolverFactory implements SolverFactory {
	private List _factories = new LinkedList();
	private Iterator _iterator = null;
	private SolverFactory _current = null;
	
	/**
	 * Example: {"a.X", "-a", "-m", "b.Y"} loads a.X, passes it the tokenized "-m", then loads b.Y.
	 * An "-a" before any class name, or two "-a" in a row, throws.
	 */
	public void setOptions(String[] options)
	throws Exception {
		SolverFactory factory = null;
		boolean hasOptions = false;
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals("-a")) {
				
				// there better be a factory
				if( factory==null ) {
					throw new Exception("Factory must be specified first");
				}
				if( hasOptions ) {
					throw new Exception(
							"Multiple \"-a\" directives in a row");
				}
				hasOptions = true;
			}
			else {
				// is this an options specifier?
				if( hasOptions ) {
					// The string after "-a" goes only to the most recently loaded factory.
					String[] args = CLIUtils.tokenizeCommandLine(options[i]);
					factory.setOptions(args);
					hasOptions = false;
				}
				else {
					factory = AbstractSolverFactory.instantiateFactory(
							options[i]);
					_factories.add(factory);
				}
			}
		}
	}
	
	public SATSolver newInstance(Problem problem) {
		// Checked first because isDepleted may move _current on to the next factory that is not
		// depleted.
		if( this.isDepleted() ) return null;
		return _current.newInstance(problem);
	}
	
	/* (non-Javadoc)
	 * @see edu.washington.cse573.heavy.satsolver.SolverFactory#refresh()
	 */
	public void refresh() {
		_iterator = _factories.iterator();
		_current = null;
		
		if( _iterator.hasNext() ) {
			_current = (SolverFactory) _iterator.next();
			_current.refresh();
		}
	}
	
	/* (non-Javadoc)
	 * @see edu.washington.cse573.heavy.satsolver.SolverFactory#isDepleted()
	 */
	public boolean isDepleted() {
		// Starts the iteration lazily when refresh was never called.
		if( _iterator==null ) this.refresh();

		// find a non-depleted factory
		while (_current != null && _current.isDepleted() ) {
			if (_iterator.hasNext()) {
				_current = (SolverFactory) _iterator.next();
				_current.refresh();
			} 
			else {
				_current = null;
			}
		}
		
		// if all factories exhausted, am depleted
		if (_current == null) return true;
		else return false;
	}

	/* (non-Javadoc)
	 * @see edu.washington.cse573.heavy.satsolver.SolverFactory#printHelp()
	 */
	public void printHelp() {
		System.out.println(
				"(solverFactoryClass [-a \"options\" ])+"
				);
		
	}
}
