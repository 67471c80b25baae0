package edu.washington.cse573.heavy.io;

import edu.washington.cse573.heavy.model.Problem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Responsible for writing out test files in CSE form
 */
public class SATWriter {

    private String m_strFile;

    /*
     * Create a writer that writes the given problem to the given file
     * @param strFile the name of the file to write
     */
    public SATWriter(String strFile) {
	m_strFile = strFile;
    }

    /*
     * Write the problem to the file
     * @param problem
     * @return void
     * @throws FileNotFoundException
     */
    public void write(Problem problem) throws FileNotFoundException {
	File file = new File(m_strFile);
	// The parent directory is taken from the absolute path, so a bare file name still finds a
	// separator.
	int lastIndexOfPathSep = file.getAbsolutePath().lastIndexOf(File.separatorChar);
	if(lastIndexOfPathSep != -1) {
	    File path = new File(file.getAbsolutePath().substring(0, lastIndexOfPathSep));
	    if(!path.exists()) {
		if(!path.mkdirs()) {
		    // A failed mkdirs only logs. The FileOutputStream below then throws
		    // FileNotFoundException.
		    System.err.println(new StringBuffer("ERROR: could not create path: ").append(path).toString());
		}
	    }
	}

	// Truncates any existing file and writes the problem's toString form in one println.
	PrintWriter printWriter = new PrintWriter(new FileOutputStream(file));
	printWriter.println(problem.toString());
	printWriter.close();
    }

}
