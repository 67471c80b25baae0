/*
 * Runs DPLLRunner on the random benchmark folder and reads its printed report to check that each
 * problem has 20 symbols and is satisfiable.
 */
package edu.washington.cse573.heavy.main;

/**
 * DPLLRunner over the satisfiable benchmark files.
 */
public class DPLLRunnerTest extends ProgramTestCase {

    public void testEveryFileSatisfiable() {
        DPLLRunner.main(new String[] { "-i", "src/test/resources/random" });
        // Each problem prints a Starting line followed by its symbols, clauses and result on the
        // next three lines. The count of 4 is the number of such blocks expected.
        String[] lines = out().split("\n");
        int sat = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("Starting: ")) {
                assertEquals("  Symbols: 20", lines[i + 1]);
                assertTrue(lines[i + 2].startsWith("  Clauses: "));
                assertEquals("Is Sat: true", lines[i + 3]);
                sat++;
            }
        }
        assertEquals(4, sat);
    }
}
