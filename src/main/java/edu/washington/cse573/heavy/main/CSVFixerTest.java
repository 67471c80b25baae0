/*
 * Runs CSVFixer on result files in which each DPLL line is followed by a WalkSAT line that has the
 * same first five fields. Each pair must become one line, with the WalkSAT values added after the
 * DPLL ones and WalkSAT columns added to the header. The file as it was before is kept beside it
 * with a _backup suffix.
 */
package edu.washington.cse573.heavy.main;

import java.io.File;

/**
 * CSVFixer on a file of DPLL and WalkSAT result lines.
 */
public class CSVFixerTest extends ProgramTestCase {

    public void testPairsJoined() throws Exception {
        String original = "TestID,TimeStamp,InputFile,Variables,Clauses,DPLLSolver \"FoundSolution\"\n"
                + "a,1,a.cse,3,2,\"true\"\n" + "a,1,a.cse,3,2,\"0\",\"true\"\n"
                + "b,2,b.cse,4,5,\"false\"\n" + "b,2,b.cse,4,5,\"3\",\"false\"\n";
        File file = write(new File(_dir, "results.csv"), original);
        CSVFixer.main(new String[] { file.getPath() });

        String[] lines = lines(file);
        // One header plus two pairs: five lines become three.
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].startsWith(
                "TestID,TimeStamp,InputFile,Variables,Clauses,DPLLSolver \"FoundSolution\",WalkSATSolver ActualRestarts,"));
        assertEquals("a,1,a.cse,3,2,\"true\",\"0\",\"true\"", lines[1]);
        assertEquals("b,2,b.cse,4,5,\"false\",\"3\",\"false\"", lines[2]);
        // The backup holds all five lines as they were before the fix.
        assertEquals(5, lines(new File(file.getAbsolutePath() + "_backup")).length);
    }

    public void testUnpairedLastLineKept() throws Exception {
        File file = write(new File(_dir, "odd.csv"), "TestID,TimeStamp,InputFile,Variables,Clauses,X\n"
                + "a,1,a.cse,3,2,\"true\"\n" + "a,1,a.cse,3,2,\"0\",\"true\"\n" + "b,2,b.cse,4,5,\"false\"\n");
        CSVFixer.main(new String[] { file.getPath() });

        String[] lines = lines(file);
        // The a lines pair up, while the single b line has no partner and must pass through
        // unchanged.
        assertEquals(3, lines.length);
        assertEquals("a,1,a.cse,3,2,\"true\",\"0\",\"true\"", lines[1]);
        assertEquals("b,2,b.cse,4,5,\"false\"", lines[2]);
    }
}
