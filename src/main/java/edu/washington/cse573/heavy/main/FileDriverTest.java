/*
 * Writes three small problems, as plain CNF, gzipped CNF and CSE, plus one file that is not a
 * problem. It runs FileDriver with a chosen solver factory and a match pattern. It then checks
 * that the three problems each produce one row in total.csv and one solution file holding all four
 * models.
 */
package edu.washington.cse573.heavy.main;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * FileDriver over CNF, gzipped CNF and CSE files, with every solution collected.
 */
public class FileDriverTest extends ProgramTestCase {

    public void testChosenFilesAllSolutions() throws Exception {
        // each problem has 4 solutions over the symbols 1 to 4, and no pure literal
        write(new File(_dir, "a.cnf"), "c two pairs\np cnf 4 4\n1 2 0\n-1 -2 0\n3 4 0\n-3 -4 0\n");
        GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(_dir, "b.cnf.gz")));
        gz.write("p cnf 4 4\n1 -2 0\n-1 2 0\n3 4 0\n-3 -4 0\n".getBytes());
        gz.close();
        write(new File(_dir, "c.cse"), "4\n4\n2\n( 1 2 )\n( -1 -2 )\n( 3 -4 )\n( -3 4 )\n");
        // The name skip.cse has no a, b or c before ".c", so the -m pattern never selects it and
        // its bad content is never parsed.
        write(new File(_dir, "skip.cse"), "not a problem\n");
        File out = new File(_dir, "out");

        // The -d value is a single string of arguments, -i and -m, passed on as one token.
        FileDriver.main(new String[] { "-s", "edu.washington.cse573.heavy.satsolver.dpll.LowMemDPLLSolverFactory",
                "-a", "-m", "-o", out.getPath(), "-d", "-i " + _dir.getPath() + " -m .*[abc]\\.c.*" });

        String[] total = lines(new File(out, "total.csv"));
        assertEquals(3, total.length);
        for (int i = 0; i < total.length; i++) {
            // Each row gives the file name, 4 symbols, 4 clauses, true and a number.
            assertTrue(total[i], total[i].matches("\".*[abc]\\.c[a-z.]*\",\"4\",\"4\",\"true\",\"\\d+\""));
        }
        File[] solutions = files(out, ".*_LowMemDPLLSolver\\.out");
        assertEquals(3, solutions.length);
        for (int i = 0; i < solutions.length; i++) {
            // For a.cnf, (1 xor 2) and (3 xor 4) give 2 × 2 = 4 models, and the other two problems
            // are built the same way.
            assertEquals(4, countSolutions(solutions[i]));
        }
    }
}
