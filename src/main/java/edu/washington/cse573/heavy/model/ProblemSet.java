package edu.washington.cse573.heavy.model;

import java.util.Iterator;

/**
 * A collection of {@link Problem}s to run solvers on.
 */
public interface ProblemSet {
    /**
     * The number of problems the iterator yields.
     */
    int size();

    /**
     * A new iterator over the problems.
     */
    Iterator iterator();
}
