/*
 * Runs MostlyTrueSolverTest and OrderedDPLLFromWalkSATSolverTest through runTest on two problems
 * of 12 symbols, either generated or read back from saved CSE files. Each run is repeated twice
 * with the same WalkSAT arguments. The tests check the line and field counts of each CSV the
 * runners write.
 */
package edu.washington.cse573.heavy.main.multi;

import edu.washington.cse573.heavy.generator.Generator;
import edu.washington.cse573.heavy.io.SATWriter;
import edu.washington.cse573.heavy.main.ProgramTestCase;
import edu.washington.cse573.heavy.model.Problem;

import java.io.File;

/**
 * The runners that seed or order DPLL from WalkSAT, on two problems of 12 symbols.
 */
public class WalkSATRunnersTest extends ProgramTestCase {
    /**
     * This is the problem-set factory class, whose own arguments follow -p.
     */
    private static final String GENERATED = "edu.washington.cse573.heavy.generator.GeneratedProblemSetFactory";
    /**
     * WalkSAT is run with 200 flips, 5 restarts and probability 0.5.
     */
    private static final String WALK = "-f 200 -r 5 -p 0.5";

    public void testMostlyTrueSolverTest() throws Exception {
        runTest(new MostlyTrueSolverTest(), new String[] { "-f", GENERATED, "-p", "-s 12 -c 30[c=2] -l 3",
                "-o", _dir.getPath(), "-r", "2", "-a", WALK });
        // three DPLL runs and one walk for each repeat of each problem
        assertEquals(12, lines(new File(_dir, "dpll.csv")).length);
        // 2 problems × 2 repeats = 4 walk rows.
        assertEquals(4, lines(new File(_dir, "walk.csv")).length);
        String[] mostlyTrue = lines(new File(_dir, "mostlyTrue.csv"));
        assertEquals(4, mostlyTrue.length);
        // mostlyTrue.csv has one row per walk, each with 14 comma-separated fields.
        assertEquals(14, mostlyTrue[0].split(",").length);
        String[] avgDiff = lines(new File(_dir, "avgDiff.csv"));
        assertEquals(2, avgDiff.length);
        assertEquals(2, avgDiff[0].split(",").length);
    }

    public void testOrderedDPLLFromWalkSATGenerated() throws Exception {
        runTest(new OrderedDPLLFromWalkSATSolverTest(), new String[] { "-f", GENERATED, "-p", "-s 12 -c 30[c=2] -l 3",
                "-o", _dir.getPath(), "-r", "2", "-a", WALK });
        // Here dpll.csv and walk.csv each have one row for each of the 4 problem repeats.
        assertEquals(4, lines(new File(_dir, "dpll.csv")).length);
        assertEquals(4, lines(new File(_dir, "walk.csv")).length);
        assertEquals(6, lines(new File(_dir, "bestOrder.csv")).length);
        // Each of the four count files has one row per problem and 12 fields, the same as the
        // symbol count.
        String[] counts = new String[] { "allFlipCount", "maxSatFlipCount", "randomFlipCount", "falseSymbolCount" };
        for (int i = 0; i < counts.length; i++) {
            String[] rows = lines(new File(_dir, counts[i] + ".csv"));
            assertEquals(2, rows.length);
            assertEquals(12, rows[0].split(",").length);
        }
    }

    public void testOrderedDPLLFromWalkSATSaved() throws Exception {
        File in = new File(_dir, "in");
        for (int i = 0; i < 2; i++) {
            Problem problem = Generator.generateRandom(12, 30, 3);
            new SATWriter(new File(in, problem.getId() + "_Generator_saved.cse").getPath()).write(problem);
        }
        // The name total.csv does not match the -m pattern .*_saved\.cse, so this bad file is
        // never read as a problem.
        write(new File(in, "total.csv"), "not a problem\n");
        runTest(new OrderedDPLLFromWalkSATSolverTest(), new String[] {
                "-f", "edu.washington.cse573.heavy.io.SATReaderProblemSetFactory", "-p", "-i " + in.getPath() + " -m .*_saved\\.cse",
                "-o", _dir.getPath(), "-r", "2", "-a", WALK });
        String[] best = lines(new File(_dir, "bestOrder.csv"));
        assertEquals(6, best.length);
        // Rows start with the quoted saved file name, then 12 symbols and 30 clauses.
        assertTrue(best[0], best[0].matches("\".*_Generator_saved\\.cse\",\"12\",\"30\",.*"));
        assertEquals(2, lines(new File(_dir, "allFlipCount.csv")).length);
    }
}
