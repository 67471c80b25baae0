package edu.washington.cse573.heavy.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Fixes csv files by joining each pair of result lines into one line
 */
public class CSVFixer {

    /*
     * Fix a CSV file
     * @param strFileName
     * @return void
     * @throws IOException
     */
    public static void fix(String strFileName) throws IOException {
	File file = new File(strFileName);
	// The first free name is used: "<path>_backup", then "<path>_backup0", "<path>_backup1", and
	// so on.
	String strBackup = new StringBuffer(file.getAbsolutePath()).append("_backup").toString();
	File fileBackup = new File(strBackup);
	int backupIndex = 0;
	while(fileBackup.exists()) {
	    fileBackup = new File(new StringBuffer(strBackup).append(backupIndex).toString());
	    backupIndex++;
	}

	// The original is moved aside, then rewritten at its old name from the backup.
	if(!file.renameTo(fileBackup)) {
	    System.err.println(new StringBuffer("Error: could not save a backup of ").append(strFileName).
			       append(", exiting").toString());
	    // When the rename fails, nothing is written and the original is unchanged.
	    return;
	}

	BufferedReader buffRead = new BufferedReader(new FileReader(fileBackup));
	// FileWriter without append, so the output file starts empty.
	PrintWriter printWriter = new PrintWriter(new FileWriter(file));

	try {
	    // read the header line, fix it and write it to the new file
	    String strHeaderLine = fixHeader(buffRead.readLine());
	    printWriter.println(strHeaderLine);

	    // for each problem, snip together the two different result lines into one line
	    String strLine = buffRead.readLine();
	    while(strLine != null) {
		StringBuffer buff = new StringBuffer();
		// snip together the records and write them out
		String strLineDPLL = strLine;
		// Lines after the header are read in pairs, DPLL then WalkSAT. With an odd count, this
		// is null on the last pass.
		String strLineWalkSAT = buffRead.readLine();
		// An unpaired last line is written as it is; so is a line followed by one of fewer
		// than five commas, which is then taken as the next DPLL line.
		if(strLineWalkSAT == null || getIndexOfComma(strLineWalkSAT, 4) == -1) {
		    printWriter.println(strLineDPLL);
		    strLine = strLineWalkSAT;
		    continue;
		}
		buff.append(strLineDPLL);
		// The WalkSAT line's first five columns are dropped and the kept part starts at the
		// fifth comma: "a,b,c,d,e,f" keeps ",f".
		String subString = strLineWalkSAT.substring(getIndexOfComma(strLineWalkSAT, 4));
		// A separating comma is added only when neither side already provides one.
		if(subString.charAt(0) != ',' && strLineDPLL.charAt(strLineDPLL.length() - 1) != ',') {
		    buff.append(",");
		}
		buff.append(subString);
		printWriter.println(buff.toString());
		strLine = buffRead.readLine();
	    }
	} finally {
	    printWriter.close();
	    buffRead.close();
	}
    }

    /*
     * Find the nth comma in the string
     * @param strLine
     * @param nthComma
     * @return int
     */
    private static int getIndexOfComma(String strLine, int nthComma) {
	// nthComma counts from zero, so 0 returns the first comma. Returns -1 when the line has fewer
	// commas.
	int index = strLine.indexOf(',');
	int count = 0;
	while(index != -1 && count < nthComma) {
	    index = strLine.indexOf(',', index + 1);
	    count++;
	}
	return index;
    }

    /*
     * Fix the CSV header line
     * @param strHeader
     * @return String
     */
    private static String fixHeader(String strHeader) {
	StringBuffer buff = new StringBuffer();
	buff.append(strHeader);
	// append a comma if it's missing
	if(strHeader.charAt(strHeader.length() - 1) != ',') {
	    buff.append(",");
	}
	// These thirteen names label the WalkSAT columns that fix() appends to each row.
	buff.append("WalkSATSolver ActualRestarts,WalkSATSolver FoundSolution,WalkSATSolver MaxFlips,WalkSATSolver MaxRestarts,WalkSATSolver NumClauses,WalkSATSolver NumFlipsAverage,WalkSATSolver NumFlipsTotalLastIteration,WalkSATSolver NumNonRandomFlipsLastIteration,WalkSATSolver NumRandomFlipsLastIteration,WalkSATSolver NumSymbols,WalkSATSolver RandomFlipProb,WalkSATSolver SavedSolution,WalkSATSolver TimeSolved");
	return buff.toString();
    }

    /*
     * Main method
     * @param args
     */
    public static void main(String[] args) {
	if(args.length < 1) {
	    System.err.println("Error, usage: CSVFixer <filename>");
	    return;
	}

	try {
	    fix(args[0]);
	} catch(IOException e) {
	    System.err.println(new StringBuffer("Error, failed to fix the CSV file ").
			       append(args[0]).toString());
	    e.printStackTrace();
	}
    }

}
