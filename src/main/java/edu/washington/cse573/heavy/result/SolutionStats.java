package edu.washington.cse573.heavy.result;

import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Symbol;

import java.util.Iterator;
import java.util.Set;

public abstract class SolutionStats {

	/**
	 * The backbone set is a set of all symbols with a uniform symbols assignment across all
	 * possible solutions.
	 * 
	 * @param solutions
	 */
	public static Model findBackboneSet(Set solutions) {

		if (solutions.size() == 0) {
			return new Model();
		}

		// Starts from whichever solution the iterator returns first; the final result does not
		// depend on which one.
		Model backbone = new Model(getFirst(solutions));

		Iterator it = solutions.iterator();
		while (it.hasNext()) {
			Model sol = (Model)it.next();
			Iterator sit = backbone.getSymbolValues().keySet().iterator();
			
			while (sit.hasNext()) {
				Symbol sym = (Symbol)sit.next();

				// Removes through the key-set iterator each symbol that some solution lacks or
				// assigns differently.
				if (!sol.contains(sym) || sol.getSymbolValue(sym) != backbone.getSymbolValue(sym)) {
					sit.remove();
				}
			}
		}

		return backbone;
	}
	
	/**
	 * Find the average length of a model.
	 * 
	 * @param solutions
	 */
	public static double averageLength(Set solutions) {
		if (solutions.size() == 0) {
			return 0.0;
		} else {
			
			int total = 0;
			Iterator it = solutions.iterator();
			while (it.hasNext()) {
				Model model = (Model)it.next();
				total += model.size();
			}

			// This is the mean of the model sizes. For example, sizes 3 and 2 give 2.5.
			return (double) total/solutions.size();
		}
	}
	
	/**
	 * The caller must pass a non-empty set.
	 */
	private static Model getFirst(Set solutions) {
		Iterator it = solutions.iterator();
		return (Model)it.next();
	}
	
}
