/*
 * Runs Tracer on a results file whose last column holds a trace of symbol flip counts. It checks
 * that each problem's TestID gets its own CSV. Each file has the other quoted columns, then one
 * column per symbol, filled with zero where a symbol is absent. An unknown trace name must be
 * reported on standard error.
 */
package edu.washington.cse573.heavy.main;

import java.io.File;

/**
 * Tracer on rows of symbol flip counts of two problems.
 */
public class TracerTest extends ProgramTestCase {

    public void testOneFilePerProblem() throws Exception {
        // Rows of aaa and bbb are interleaved. The first bbb row has no trace to parse.
        File file = write(new File(_dir, "results.csv"),
                "TestID,TimeStamp,InputFile,Variables,Clauses,X \"ActualRestarts\",X \"FoundSolution\",X \"Flips\"\n"
                + "aaa,1,f,3,5,\"2\",\"true\",\"TraceSymbolFlips<Symbol,FlipCount>=[0,3],[1,5],[2,1]\"\n"
                + "bbb,3,g,2,4,\"0\",\"true\",\"no flips here\"\n"
                + "aaa,2,f,3,5,\"4\",\"false\",\"TraceSymbolFlips<Symbol,FlipCount>=[0,1],[2,7]\"\n"
                + "bbb,3,g,2,4,\"1\",\"true\",\"TraceSymbolFlips<Symbol,FlipCount>=[1,2]\"\n");
        File traces = new File(_dir, "traces");
        Tracer.main(new String[] { "-f", file.getPath(), "-t", "TraceSymbolFlips", "-d", traces.getPath() });

        String[] a = lines(new File(traces, "aaa_TraceSymbolFlips.csv"));
        assertEquals(",ActualRestarts,FoundSolution,Symbol0,Symbol1,Symbol2", a[0]);
        // The trace [0,3],[1,5],[2,1] fills Symbol0 to Symbol2 with 3, 5 and 1.
        assertEquals(",2,true,3,5,1", a[1]);
        // Symbol1 is missing from [0,1],[2,7], so its column is 0.
        assertEquals(",4,false,1,0,7", a[2]);
        assertEquals(3, a.length);
        String[] b = lines(new File(traces, "bbb_TraceSymbolFlips.csv"));
        // The file bbb has 2 variables, and [1,2] gives Symbol0 = 0 and Symbol1 = 2.
        assertEquals(",1,true,0,2", b[1]);
        // The header and one row remain, since the row without a trace adds nothing.
        assertEquals(2, b.length);
    }

    public void testUnknownTraceReported() throws Exception {
        File file = write(new File(_dir, "results.csv"), "TestID,TimeStamp\n");
        Tracer.main(new String[] { "-f", file.getPath(), "-t", "TraceOther", "-d", _dir.getPath() });
        // The results file has only a header, so the error depends on the trace name alone.
        assertTrue(err(), err().indexOf("Error, no reader for trace TraceOther") != -1);
    }
}
