/*
 * Runs SATTester on a CNF file and on standard input, and checks its printed results, log.csv and
 * the solution and saved problem files. Verifier then accepts the DPLL solution and rejects a
 * hand-written model that falsifies the first clause. It also rejects a solution path that does
 * not exist.
 */
package edu.washington.cse573.heavy.main;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * SATTester on a file and on standard input, and Verifier on what it wrote.
 */
public class SATTesterTest extends ProgramTestCase {
    // a random assignment most likely satisfies it, so two runs find two models
    private static final String PROBLEM = "p cnf 16 2\n1 2 3 4 5 6 7 8 9 10 0\n-11 -12 -13 -14 -15 -16 0\n";

    public void testFileThenVerified() throws Exception {
        File problem = write(new File(_dir, "problem.cnf"), PROBLEM);
        // This runs WalkSAT with 5 restarts, 100 flips and probability 0.5, alongside DPLL, on a
        // CNF input.
        SATTester.main(new String[] { "-r", "5", "-f", "100", "-p", "0.5", "-t", "cnf",
                "-i", problem.getPath(), "-o", _dir.getPath() });
        assertTrue(out(), out().indexOf("WalkSAT found solution for problem: true in ") != -1);
        assertTrue(out(), out().indexOf("DPLL found solution for problem: true in ") != -1);
        // One problem run once gives two lines in log.csv.
        assertEquals(2, lines(new File(_dir, "log.csv")).length);
        // the log holds the one WalkSAT run that was printed, not a second one
        assertEquals(1, countSolutions(files(_dir, ".*_WalkSATSolver\\.out")[0]));

        File solution = files(_dir, ".*_DPLLSolver\\.out")[0];
        Verifier.main(new String[] { "-p", problem.getPath(), "-s", solution.getPath() });
        assertTrue(out(), out().indexOf("All solutions in " + solution.getPath() + " are valid") != -1);

        // Setting symbols 1 to 10 false makes the first clause of PROBLEM false.
        File tampered = write(new File(_dir, "tampered.out"),
                "#####################SOLUTION 0 #######################\n( -1 -2 -3 -4 -5 -6 -7 -8 -9 -10 )\n");
        Verifier.main(new String[] { "-p", problem.getPath(), "-s", tampered.getPath() });
        assertTrue(out(), out().indexOf("Solution " + tampered.getPath() + " contains invalid solution(s) for "
                + problem.getPath()) != -1);

        // a solution file that cannot be read is no valid solution
        File missing = new File(_dir, "missing.out");
        // The file missing.out is never written, so Verifier must report it as invalid.
        Verifier.main(new String[] { "-p", problem.getPath(), "-s", missing.getPath() });
        assertTrue(out(), out().indexOf("Solution " + missing.getPath() + " contains invalid solution(s)") != -1);
    }

    public void testStandardInputSaved() throws Exception {
        InputStream in = System.in;
        // Standard input is replaced for SATTester and restored in finally, so later tests see the
        // real stream even if main throws.
        System.setIn(new ByteArrayInputStream(PROBLEM.getBytes()));
        try {
            SATTester.main(new String[] { "-r", "5", "-f", "100", "-p", "0.5", "-t", "cnf", "-o", _dir.getPath() });
        } finally {
            System.setIn(in);
        }
        assertTrue(out(), out().indexOf("DPLL found solution for problem: true in ") != -1);
        // A problem read from standard input is saved under its 40-hex id with a _stdin_saved.cse
        // suffix.
        File[] saved = files(_dir, "[0-9a-f]{40}_stdin_saved\\.cse");
        assertEquals(1, saved.length);
        // The CSE form starts with the symbol count, which is 16 for PROBLEM.
        assertEquals("16", lines(saved[0])[0]);
        // The log row names the saved file, then 16 symbols and 2 clauses.
        assertTrue(lines(new File(_dir, "log.csv"))[1].indexOf("," + saved[0].getName() + ",16,2,") != -1);
    }
}
