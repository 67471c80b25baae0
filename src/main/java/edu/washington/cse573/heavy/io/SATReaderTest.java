/*
 * Round-trips a generated problem through SATWriter and SATReader in the CSE format, and compares
 * the clause sets and the symbol count. It also feeds SATReader CNF and CSE text from memory.
 * Those cases check that a CNF clause may run over several lines and that a bad header fails with
 * a ParseException whose message has a set prefix.
 */
package edu.washington.cse573.heavy.io;

import edu.washington.cse573.heavy.generator.Generator;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.parsers.CNFClauseParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.ParseException;

import junit.framework.TestCase;

/**
 * Tests SATWriter and SATReader together, and the readers' header checks.
 */
public class SATReaderTest extends TestCase {

    public void testWriteThenReadCSE() throws Exception {
        // The symbol count checked at the end must equal the first argument, 12.
        Problem problem = Generator.generateRandom(12, 40, 3);
        File file = File.createTempFile("problem", ".cse");
        // The file is removed when the JVM exits, so test runs leave no temp files behind.
        file.deleteOnExit();
        new SATWriter(file.getAbsolutePath()).write(problem);

        Problem read = new SATReader(file.getAbsolutePath()).getProblem();
        // Both sides are Sets, so the order in which clauses were written to the file does not
        // matter.
        assertEquals(problem.getClauses(), read.getClauses());
        assertEquals(12, read.getSymbolCount());
    }

    public void testCNFClauseOverTwoLines() throws Exception {
        // The clause 1 -2 3 ends only at the 0 on the next line, so the text holds two clauses,
        // not three.
        Problem problem = new SATReader(new ByteArrayInputStream("p cnf 3 2\n1 -2\n3 0\n-1 0\n".getBytes()),
                "test", SATFormats.CNF).getProblem();
        assertEquals(2, problem.getClauseCount());
        assertTrue(problem.getClauses().contains(new CNFClauseParser().parse("1 -2 3 0")));
    }

    public void testCNFProblemLineNeedsFourTokens() throws Exception {
        // The p line lacks its clause count, so it has three tokens instead of four.
        SATReader reader = new SATReader(new ByteArrayInputStream("p cnf 3\n1 -2 0\n".getBytes()),
                "test", SATFormats.CNF);
        try {
            reader.getProblem();
            fail("a p line of three tokens was accepted");
        } catch (ParseException e) {
            assertTrue(e.getMessage().startsWith("Expecting four tokens"));
        }
    }

    public void testCSEVariableCountMustMatch() throws Exception {
        // The header claims 3 variables and 1 clause, but the only clause uses symbols 1 and 2.
        SATReader reader = new SATReader(new ByteArrayInputStream("3\n1\n( 1 -2 )\n".getBytes()),
                "test", SATFormats.CSE);
        try {
            reader.getProblem();
            fail("a header of 3 variables was accepted for 2");
        } catch (ParseException e) {
            assertTrue(e.getMessage().startsWith("Expecting 3 variables"));
        }
    }
}
