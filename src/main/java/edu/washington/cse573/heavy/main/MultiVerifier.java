/*
 * Checks solution files against the problem files found under a directory. verify rejects a
 * missing path or a non-directory, then calls fillProblemSolutionMap to walk the tree. That walk
 * reaches subdirectories only when recursion is on. matchProblemsToSolutions pairs each .cse file
 * with the .out files that share its name hash and stores the pairs in the shared map, keyed by
 * the problem's absolute path. verify then checks every solution against its problem, counts the
 * failures and prints a one-line summary.
 */
package edu.washington.cse573.heavy.main;

import edu.washington.cse573.heavy.utils.CLIUtils;
import edu.washington.cse573.heavy.utils.FileUtils;
import edu.washington.cse573.heavy.verifier.SATVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class MultiVerifier {
	private String m_strDirectory;
	private boolean m_bRecursive;
	
    /**
     * Raw map from a problem's absolute path (String) to a List of solution File objects.
     * matchProblemsToSolutions writes it and verify reads it.
     */
    private Map m_mapProblemsToSolutions = new HashMap();
    
	/**
	 * If parsing fails, the constructor prints the error and returns early, so m_strDirectory
	 * stays null; main relies on that null.
	 */
	public MultiVerifier(String[] args) {
		Options options = this.getOptions();
		CommandLine cmdLine = null;
		try {
			cmdLine = CLIUtils.parseCommandLine("sat multi-verifier", options, args);
		} catch (ParseException e) {
			System.err.println("Error: could not parse command line.");
			e.printStackTrace();
			return;
		}
		
		m_strDirectory = cmdLine.getOptionValue("d");
		m_bRecursive = cmdLine.hasOption("r");
	}
	
	public MultiVerifier(final String strDir, boolean bRecurse) {
	    m_strDirectory = strDir;
	    m_bRecursive = bRecurse;
	}
	
	/**
	 * Returns false when the path is missing, is not a directory, or any solution file fails. An
	 * exception stops the remaining checks and makes the result false.
	 */
	public boolean verify() {
		File path = new File(m_strDirectory);
		if(!path.exists()) {
			System.err.println(m_strDirectory + " not found, exiting.");
			return false;
		}
		if(!path.isDirectory()) {
			System.err.println(m_strDirectory + " is not a directory, exiting.");
			return false;
		}
		
		boolean bRet = true;
		int countInvalid = 0;
		
		// The map must be complete before the loop below, because verification works only from the
		// map and not from the directory.
		this.fillProblemSolutionMap(path);
				
		try {
            for(Iterator iterProblems = m_mapProblemsToSolutions.keySet().iterator(); iterProblems.hasNext();) {
                String strProblemPath = (String)iterProblems.next();
                List listSolutions = (List)m_mapProblemsToSolutions.get(strProblemPath);
                
                // One verifier per problem file, reused for every solution matched to it.
                SATVerifier satVerifier = new SATVerifier(strProblemPath);
                
                for(Iterator iterSolutions = listSolutions.iterator(); iterSolutions.hasNext(); ) {
                    File fileSolution = (File)iterSolutions.next();

                    if(!satVerifier.isSolution(fileSolution.getAbsolutePath())) {
                        System.out.println("Solution " + fileSolution + " contains invalid solution(s) for " + strProblemPath);
                        bRet = false;
                        countInvalid++;
                    }

                }
                
            }
        } catch (Exception e) {
            // An exception from any verifier ends both loops, but failures already counted stay in
            // countInvalid.
            System.err.println(e);
            e.printStackTrace();
            bRet = false;
        }
        
        // The summary says "at least" because an exception may have stopped checking early. If
        // nothing was invalid but an exception occurred, bRet is false and neither message prints.
        if(countInvalid > 0) {
            System.err.println("At least " + countInvalid + " invalid solutions in " + m_strDirectory);
  		} else if(bRet) {
  		   System.out.println("All solutions in " + m_strDirectory + " are valid");
  		}
		
		return bRet;
	}
	
	/**
	 * When recursion is off, or the directory has no subdirectory, all entries of path are matched
	 * in one batch. Otherwise each subdirectory is handled by its own recursive call and only this
	 * level's plain files are matched here. Problems and solutions therefore pair only within the
	 * same directory.
	 */
	private void fillProblemSolutionMap(File path) {
		if(!m_bRecursive || !FileUtils.containsDirectory(path)) {
          matchProblemsToSolutions(path.listFiles());
		} else if(path.isDirectory()) {
			File[] children = path.listFiles();
			// HashSet order is undefined, but that does not matter because matching is by key, not
			// position.
			HashSet setFiles = new HashSet();
				
			for(int i = 0; i < children.length; i++) {
				if(children[i].isDirectory()) {
					this.fillProblemSolutionMap(children[i]);
				} else {
				    setFiles.add(children[i]);
				}
			}
			
			matchProblemsToSolutions((File[])setFiles.toArray(new File[0]));
			return;
		}
	}
	
	/**
	 * Keys each file by FileUtils.getSHA1Hash of its name, and a problem matches the solutions
	 * with an equal key. Several .out files with one key share a list. Of two .cse files with one
	 * key, the later one replaces the earlier.
	 */
	private void matchProblemsToSolutions(File[] children) {
		HashMap mapProblemFiles = new HashMap();
		HashMap mapSolutionFiles = new HashMap();
		
		// make a mapping of the hashes of files to the translation/problem files
		for(int i = 0; i < children.length; i++) {
			// String.matches must match the whole absolute path, so this accepts only paths that
			// end in ".out".
			if(children[i].getAbsolutePath().matches(".*\\.out")) {
				String strHash = FileUtils.getSHA1Hash(children[i].getName());
                
				if(mapSolutionFiles.containsKey(strHash)) {
					List list = (List)mapSolutionFiles.get(strHash); 
					list.add(children[i]);
				} else {
					ArrayList list = new ArrayList();
					list.add(children[i]);
					mapSolutionFiles.put(strHash, list);
				}
				
			} else if(children[i].getAbsolutePath().matches(".*\\.cse")) {
				String strHash = FileUtils.getSHA1Hash(children[i].getName());
				mapProblemFiles.put(strHash, children[i]);
			} else {
				// Any other entry, including a subdirectory listed in the non-recursive case, is
				// reported and skipped.
				System.out.println("Could not find match for " + children[i].getAbsolutePath());
			}
		}
		
		/* match the problem and solution hashes */
        for(Iterator iterProblems = mapProblemFiles.keySet().iterator(); iterProblems.hasNext();) {
            String hashKey = (String) iterProblems.next();
            File fileProblem = (File)mapProblemFiles.get(hashKey);
            List listSolutions = (List)mapSolutionFiles.get(hashKey);
            
            // A problem with no matching solution is reported and left out of the map, so verify
            // never checks it.
            if(listSolutions == null) {
               System.err.println("Error: could not find any solution files for " + fileProblem);
               continue;
            } 
            
            // An existing entry for the same absolute path gets the new solutions appended instead
            // of being replaced.
            if(m_mapProblemsToSolutions.containsKey(fileProblem.getAbsolutePath())) {
                List list = (List)m_mapProblemsToSolutions.get(fileProblem.getAbsolutePath());
                list.addAll(listSolutions);
            } else {
                m_mapProblemsToSolutions.put(fileProblem.getAbsolutePath(), listSolutions);   
            }
        }
	}
	
	private Options getOptions() {
		Options options = new Options();
		
		options.addOption(new RequiredOption("d", "dir-location", true, 
				"location of directory with problem files and solutions"));
		options.addOption(new Option("r", "recursive", false, "recursively search "
				+ "through all sub-dirs"));
		options.addOption(new Option("h", "help", false, "display a usage message"));
		
		return options;
	}
	
	public static void main(String[] args) {
		MultiVerifier mVerifier = new MultiVerifier(args);
		// The constructor has already reported a command line that did not parse.
		if(mVerifier.m_strDirectory != null) {
			mVerifier.verify();
		}
	}
}
