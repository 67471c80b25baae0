/*
 * Runs the two ordered DPLL runners through runTest, which avoids System.exit. Each runs on two
 * generated problems of 12 symbols and 30 clauses with 3 repeats, and the test checks the row
 * counts of the CSV files and the lines printed.
 */
package edu.washington.cse573.heavy.main.dpll;

import edu.washington.cse573.heavy.main.ProgramTestCase;

import java.io.File;

/**
 * The two ordered DPLL runners on two generated problems each.
 */
public class OrderedRunnersTest extends ProgramTestCase {

    public void testOrderedDPLLSolverTest() throws Exception {
        File csv = new File(_dir, "ordered.csv");
        // The value 30[c=2] yields 30 twice, so there are two problems of 30 clauses.
        runTest(new OrderedDPLLSolverTest(), new String[] { "-o", csv.getPath(), "-s", "12", "-c", "30[c=2]", "-r", "3" });

        // 3 random orders and the derived one, for each problem
        String[] rows = lines(csv);
        // 2 problems × (3 + 1) = 8 rows.
        assertEquals(8, rows.length);
        // Each row holds the description, 12, 30, a bracketed order of 12 numbers and a number.
        assertTrue(rows[3], rows[3].matches("\"[^\"]*\",\"12\",\"30\",\"\\[ (\\d+ ){12}\\]\",\"\\d+\""));
        String[] printed = out().split("\n");
        int weights = 0;
        int summaries = 0;
        for (int i = 0; i < printed.length; i++) {
            if (printed[i].matches("\\d+\\[-?\\d+\\.\\d+\\]")) weights++;
            if (printed[i].matches("Min: \\d+ Test: \\d+ Max: \\d+ Avg: \\d+\\.\\d+")) summaries++;
        }
        // There are 12 weight lines for each of the 2 problems, and 1 summary line per problem.
        assertEquals(24, weights);
        assertEquals(2, summaries);
    }

    public void testOrderedDPLLDevSolverTest() throws Exception {
        runTest(new OrderedDPLLDevSolverTest(), new String[] { "-o", _dir.getPath(), "-s", "12", "-c", "30[c=2]", "-r", "3" });
        // These counts match 2 problems × 3 for dpll.csv and one line per problem for best.csv.
        assertEquals(6, lines(new File(_dir, "dpll.csv")).length);
        assertEquals(2, lines(new File(_dir, "best.csv")).length);
    }
}
