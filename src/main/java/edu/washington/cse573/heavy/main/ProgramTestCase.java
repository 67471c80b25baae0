package edu.washington.cse573.heavy.main;

import edu.washington.cse573.heavy.utils.CLIUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * Runs a program as a user would: in a new folder under target/, with its printed lines kept.
 */
public abstract class ProgramTestCase extends TestCase {
    protected File _dir;
    private PrintStream _out;
    private PrintStream _err;
    private ByteArrayOutputStream _outBuffer = new ByteArrayOutputStream();
    private ByteArrayOutputStream _errBuffer = new ByteArrayOutputStream();

    protected void setUp() throws Exception {
        new File("target").mkdirs();
        _dir = File.createTempFile(getName(), "", new File("target"));
        _dir.delete();
        _dir.mkdirs();
        _out = System.out;
        _err = System.err;
        System.setOut(new PrintStream(_outBuffer, true));
        System.setErr(new PrintStream(_errBuffer, true));
    }

    protected void tearDown() {
        System.setOut(_out);
        System.setErr(_err);
    }

    /** What the program printed on standard output. */
    protected String out() {
        return _outBuffer.toString();
    }

    /** What the program printed on standard error. */
    protected String err() {
        return _errBuffer.toString();
    }

    /** The steps of AbstractRunner.run, short of its System.exit. */
    protected static void runTest(AbstractRunner runner, String[] args) throws Exception {
        runner.handleCommandLine(CLIUtils.parseCommandLine(runner.getName(), runner.getOptions(), args));
        runner.runTest();
    }

    /** The files of the folder whose names match the regex. */
    protected static File[] files(File dir, final String regex) {
        return dir.listFiles(new java.io.FileFilter() {
            public boolean accept(File file) {
                return file.getName().matches(regex);
            }
        });
    }

    /** The lines of a file. */
    protected static String[] lines(File file) throws IOException {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            buffer.append(line).append('\n');
        }
        reader.close();
        return buffer.toString().split("\n");
    }

    /** The number of solutions in a solution file. */
    protected static int countSolutions(File file) throws IOException {
        String[] lines = lines(file);
        int count = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("#####################SOLUTION")) count++;
        }
        return count;
    }

    protected static File write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }
}
