/*
 * Runs RandomDriver with MultiSolverFactory over DPLL and WalkSAT, and checks the layout of
 * total.csv and output.csv and the saved problem and solution files. It then runs MultiVerifier on
 * that folder, first as written and then after one DPLL solution has been replaced by a model that
 * falsifies a clause. Other tests cover a tabu solver with uneven run counts, a saved problem that
 * cannot be read, and a missing required option.
 */
package edu.washington.cse573.heavy.main;

import java.io.File;

/**
 * RandomDriver through MultiSolverFactory, and MultiVerifier on what it wrote.
 */
public class RandomDriverTest extends ProgramTestCase {
    /**
     * This package prefix is prepended to each factory class name.
     */
    private static final String P = "edu.washington.cse573.heavy.satsolver.";

    public void testMultiSolverRepeatedThenVerified() throws Exception {
        // The value 12[c=2] gives two values, each 12 + i*0/2 = 12, so two problems of 12 symbols
        // are made. The option -r 2 repeats each solver twice on each problem.
        RandomDriver.main(new String[] { "-s", P + "MultiSolverFactory",
                "-a", P + "dpll.DPLLSolverFactory " + P + "walksat.WalkSATSolverFactory -a \"-f 200 -r 10 -p 0.5\"",
                "-o", _dir.getPath(), "-r", "2", "-d", "-s 12[c=2] -c 24 -l 3" });

        // one row a problem: description, symbols, clauses, then 2 runs of 2 solvers found and time
        String[] total = lines(new File(_dir, "total.csv"));
        assertEquals(2, total.length);
        // There are 3 leading fields plus 2 runs × 2 solvers × 2 values (found, time) = 11 fields
        // when split on the "," between quoted fields.
        assertEquals(11, total[0].split("\",\"").length);
        assertTrue(total[0], total[0].startsWith("\"") && total[0].indexOf("_Generator_saved.cse\",\"12\",\"24\"") != -1);
        // a header and one row a run
        assertEquals(5, lines(new File(_dir, "output.csv")).length);
        // Saved names start with Problem.getId, which is a SHA-1 written as 40 hex digits.
        File[] saved = files(_dir, "[0-9a-f]{40}_Generator_saved\\.cse");
        assertEquals(2, saved.length);
        // Each solver writes one solution file per problem.
        assertEquals(2, files(_dir, ".*_DPLLSolver\\.out").length);
        assertEquals(2, files(_dir, ".*_WalkSATSolver\\.out").length);

        assertTrue(new MultiVerifier(_dir.getPath(), false).verify());
        assertTrue(out(), out().indexOf("All solutions in " + _dir.getPath() + " are valid") != -1);

        // a model that makes the first clause of a problem false
        String[] problem = lines(saved[0]);
        // The line at index 2 is the first clause, after the symbol and clause counts. Every
        // literal is negated: for example "( 1 -2 3 )" becomes "( 1 +2 3 )", then "( -1 +2 -3 )",
        // then "( -1 2 -3 )".
        String clause = problem[2].replaceAll(" -", " +").replaceAll(" (\\d)", " -$1").replaceAll("\\+", "");
        // The solution file is paired with its problem by the 40-digit id at the start of its
        // name.
        File solution = files(_dir, saved[0].getName().substring(0, 40) + ".*_DPLLSolver\\.out")[0];
        write(solution, "#####################SOLUTION 0 #######################\n" + clause + "\n");
        assertFalse(new MultiVerifier(_dir.getPath(), false).verify());
        assertTrue(out(), out().indexOf("Solution " + solution + " contains invalid solution(s)") != -1);
    }

    public void testUnevenResultsPadded() throws Exception {
        // one DPLL run, two tabu runs and one WalkSAT run: the second row pads DPLL and WalkSAT
        RandomDriver.main(new String[] { "-s", P + "MultiSolverFactory",
                "-a", P + "dpll.DPLLSolverFactory " + P + "walksat.TabuWalkSATSolverFactory -a \"-f 200 -r 5 -p 0.5 -s 3 -a 2[r=2,c=2]\" "
                        + P + "walksat.WalkSATSolverFactory -a \"-f 200 -r 5 -p 0.5\"",
                "-o", _dir.getPath(), "-d", "-s 12 -c 24 -l 3" });

        String[] output = lines(new File(_dir, "output.csv"));
        assertEquals(3, output.length);
        // The limit -1 keeps trailing empty fields, so padded columns are counted too.
        int columns = output[0].split(",", -1).length;
        // The value 2[r=2,c=2] gives tabu values 2 and 3, so two tabu runs are made. The second
        // row must still have as many columns as the header.
        assertEquals(output[1], columns, output[1].split(",", -1).length);
        assertEquals(output[2], columns, output[2].split(",", -1).length);
        // The padding for the missing WalkSAT run ends the row with an empty quoted field.
        assertTrue(output[2], output[2].endsWith("\"\""));
    }

    public void testMultiVerifierUnreadableProblem() throws Exception {
        // The problem file shares the prefix abc with the solution file, so the two are paired,
        // but the problem cannot be parsed.
        write(new File(_dir, "abc_Generator_saved.cse"), "not a problem\n");
        write(new File(_dir, "abc_1_DPLLSolver.out"), "#####################SOLUTION 0 #######################\n( 1 )\n");
        assertFalse(new MultiVerifier(_dir.getPath(), false).verify());
        assertTrue(out(), out().indexOf("are valid") == -1);
    }

    public void testMissingOptionWritesNothing() {
        File out = new File(_dir, "out");
        // The -s option is omitted, so the usage text is printed and the output folder is never
        // created.
        RandomDriver.main(new String[] { "-o", out.getPath(), "-d", "-s 12 -c 24 -l 3" });
        assertTrue(err(), err().indexOf("Missing required options") != -1);
        assertTrue(out(), out().indexOf("usage: sat solver") != -1);
        assertFalse(out.exists());
    }
}
