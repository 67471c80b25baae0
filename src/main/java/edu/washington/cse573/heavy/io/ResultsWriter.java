/*
 * Writes the outcome of a run in three steps: the problem itself when it came from standard input
 * or a generator, one CSV line of aggregated results, and a tracking file for each result that
 * asks for one. write calls these in a fixed order: writeProblem first, which may change the
 * problem's source, then the CSV line, then writeTrackingFiles. The CSV line goes to a results
 * file in the working directory, or to standard output when no results file name was given. The
 * results file gets a header row when it is first created.
 */
package edu.washington.cse573.heavy.io;

import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.result.Result;
import edu.washington.cse573.heavy.result.ResultsAggregator;
import edu.washington.cse573.heavy.utils.FileUtils;
import edu.washington.cse573.heavy.utils.JavaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Write the results of a run to the given file in CSV format.
 */
public class ResultsWriter {
    /**
     * Null means the CSV line goes to standard output.
     */
    private String m_strResultsFile = null;
    /**
     * When this is null, the results file, saved problems and tracking files are resolved against
     * the current directory.
     */
    private String m_strWorkingDir = null;

    public ResultsWriter( String strResultsFile, String strWorkingDir ) {
        m_strResultsFile = strResultsFile;
        m_strWorkingDir = strWorkingDir; 
    }

    /**
     * Leaves both fields null, so write prints to standard output and saved files land in the
     * current directory.
     */
    public ResultsWriter() {
    }

    public void write(ResultsAggregator resultsAgg) 
            throws FileNotFoundException {
        writeProblem( resultsAgg );
        PrintWriter printWriter  = new PrintWriter(System.out);
        
        if (null != m_strResultsFile) {
            // With a null working directory, this File holds just the results file name.
            File file = new File(m_strWorkingDir, m_strResultsFile);

            // The header is written only when the file is new, so later runs append rows under the
            // existing header.
            if (! file.exists()) {
                initializeFile( file, resultsAgg );
            }
            
            // Open this file for appending. 
            printWriter = new PrintWriter(
                new FileOutputStream(file, true));
        }        
        printWriter.println(resultsAgg.toStringCSV());
        
        // Standard output is only flushed, so the program can still print after this.
        if (null == m_strResultsFile) {
            printWriter.flush();
        } else {
            printWriter.close();
        }
        writeTrackingFiles( resultsAgg );        
    }
    
    /**
     * Save a problem read from stdin or produced by a generator to a
     * '_saved.cse' file and point the problem's source at that file.
     * 
     * @param resultsAgg
     * @throws FileNotFoundException
     */
    protected void writeProblem( ResultsAggregator resultsAgg ) throws FileNotFoundException {            
        // Generator names the sources it produces after its own class, and that name starts with
        // the package prefix tested below.
        String strSource = resultsAgg.getProblem().getSource();
                
        if (strSource.equals("stdin") 
                || strSource.startsWith("edu.washington.cse573.heavy.generator")) {
            // A generator source is shortened with JavaUtils.extractClass before it goes into the
            // file name.
            if (strSource.indexOf('.') != -1) {
                strSource = JavaUtils.extractClass(strSource);
            }
            
            // Write out the problem to a file with the naming convention
            // Id_Source_saved.cse
            StringBuffer buff = new StringBuffer();
            buff.append(resultsAgg.getProblem().getId());
            buff.append("_");
            buff.append(strSource);
            buff.append("_saved.cse");            
            // For problem id 7 read from stdin, this gives 7_stdin_saved.cse.
            String strFile = buff.toString();
            
            if (null != m_strWorkingDir) {
                File path = new File(m_strWorkingDir);
                
                if (!path.exists()) {
                    path.mkdirs();
                }
                strFile = FileUtils.combinePaths(path.getAbsolutePath(), buff.toString());
            }
                                    
            File file = new File(  strFile );
            // The file is opened without append, so an earlier saved file with the same name is
            // replaced.
            PrintWriter printWriter = new PrintWriter(new FileOutputStream(file));
            printWriter.println(resultsAgg.getProblem().toString());
            printWriter.close();
            // The source becomes the bare file name, not the full path built above.
            resultsAgg.getProblem().setSource(buff.toString());
        }        
    }
    
    /**
     * Track the results to files.
     * 
     * @param resultsAgg
     * @throws FileNotFoundException
     */
    protected void writeTrackingFiles( ResultsAggregator resultsAgg ) throws FileNotFoundException {
        // Write the solution, etc.
        Iterator iterResults = resultsAgg.getResults().iterator();
        
        // Only results whose trackSolution returns true get a file; the others are skipped.
        while( iterResults.hasNext() ) {
            Result result = (Result) iterResults.next();          
            
            if ( result.trackSolution() ) {
                StringBuffer buff = new StringBuffer();
                buff.append(resultsAgg.getProblem().getId());
                buff.append("_");
                // All results in one aggregator share its problem id and time stamp. So two
                // results from the same solver class go to the same file, each appended as its own
                // begin/end block.
                buff.append(resultsAgg.getTimeStamp());
                buff.append("_");
                String strClass = JavaUtils.extractClass(result.getSolver().getClass().getName());            
                buff.append(strClass);
                buff.append(".out");
                
                String strFile = buff.toString();
                
                if (null != m_strWorkingDir) {
                    File path = new File(m_strWorkingDir);
                    
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    strFile = FileUtils.combinePaths(path.getAbsolutePath(), buff.toString());
                }
                
                File file = new File(strFile);
            
                // Open this file for appending. 
                PrintWriter printWriter = new PrintWriter(
                    new FileOutputStream(file,true));
                                
                printWriter.println("--begin--");
                // The FoundSolution stat must be a non-null Boolean for this cast and unboxing to
                // succeed.
                if ( (Boolean)result.getResultStat("FoundSolution")) {
                    int count = 0;
                    Iterator iterSolutions = result.getSolver().getSolutions().iterator();
                    
                    while( iterSolutions.hasNext() ) {
                        Model model = (Model) iterSolutions.next();
                        // Solutions are numbered from 0 in the order the solver's collection
                        // returns them.
                        printWriter.println("#####################SOLUTION " + count + " #######################");
                        printWriter.println( model.toString() );                        
                        count ++;
                    }
                   
                } else {
                    // write adds no line end; the println below ends the line.
                    printWriter.write("No Solution Found!");
                }
                
                printWriter.println();
                printWriter.println("################ " + strClass + " RESULTS INFO####################");
                printWriter.println(result.toString());
                printWriter.println("--end--");
                printWriter.println();
                printWriter.println();
                printWriter.close();
            }            
        }        
    }
    
    
    /**
     * Initialize the results file with the header.
     * @param file
     * @throws FileNotFoundException
     */
    protected void initializeFile( File file, ResultsAggregator resultsAgg ) throws FileNotFoundException {
        
        // The file's directory is created first, because FileOutputStream does not create missing
        // directories.
        if (FileUtils.containsPath(file.getAbsolutePath())) {
            File path = new File(FileUtils.extractPath( file.getAbsolutePath()));         
            
            if (! path.exists() && !path.mkdirs()) {
                // This failure is only reported. The FileOutputStream below then throws
                // FileNotFoundException if the directory is still missing.
                System.err.println("ERROR: could not create path: " + path);
            }
        }

        PrintWriter printWriter = new PrintWriter(
            new FileOutputStream(file));        
        printWriter.println(resultsAgg.toStringCSVHeader());
        // The file is closed here, and write reopens it in append mode for the data row.
        printWriter.close();
    }
}
