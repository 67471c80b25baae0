package edu.washington.cse573.heavy.io;

import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.parsers.SolutionParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Responsible for reading the solutions stored in a SAT test file
 */
public class SolutionReader {

    private File m_file;

    /*
     * Create a reader that will read and parse the solutions in a given file
     * @param file the file to get solutions from
     */
    public SolutionReader(File file) {
	m_file = file;
    }

    /*
     * Create a reader that will read and parse the solutions in a given file
     * @param strFile the name string of the file to get solutions from
     */
    public SolutionReader(String strFile) {
	m_file = new File(strFile);
    }

    /*
     * Get all of the solutions for the problem stored in the file
     * @return Collection
     * @throws IOException
     * @throws ParseException
     */
    public Collection getSolutions() throws IOException, ParseException {
	// Checked up front so the message names the absolute path.
	if(!m_file.exists()) {
	    throw new FileNotFoundException(new StringBuffer("The file ").
					    append(m_file.getAbsolutePath()).
					    append(" could not be found, so it can't be a solution!").
					    toString());
	}

	// A set, so equal models (by Model's equals and hashCode) are kept once.
	Set setSolutions = new HashSet();
	SolutionParser solParser = new SolutionParser();

	BufferedReader buffRead = new BufferedReader(new FileReader(m_file));
	try {
	    String strLine = buffRead.readLine();
	    while(strLine != null) {
		// The marker may appear anywhere in a line. The model is always on the line right after
		// it.
		if(strLine.indexOf("#####################SOLUTION ") != -1) {
		    // If the marker is on the last line, this is null and goes to the parser as null.
		    String strSolutionLine = buffRead.readLine();
		    Model model = solParser.parse(strSolutionLine);
		    setSolutions.add(model);
		}
		strLine = buffRead.readLine();
	    }
	} finally {
	    buffRead.close();
	}
	// Empty when the file has no marker lines.
	return setSolutions;
    }

}
