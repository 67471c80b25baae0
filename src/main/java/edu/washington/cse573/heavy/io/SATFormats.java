package edu.washington.cse573.heavy.io;

/**
 * Class SATFormats: Names of the supported SAT problem file formats.
 */
public interface SATFormats {
    /** cse file format */
    String CSE = "cse";
    
    /** cnf file format */
    String CNF = "cnf";
}
