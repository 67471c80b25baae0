package edu.washington.cse573.heavy.io;

import edu.washington.cse573.heavy.model.Clause;
import edu.washington.cse573.heavy.model.Problem;
import edu.washington.cse573.heavy.model.SymbolFactory;
import edu.washington.cse573.heavy.parsers.CNFClauseParser;
import edu.washington.cse573.heavy.parsers.CSEClauseParser;
import edu.washington.cse573.heavy.parsers.ClauseParser;
import edu.washington.cse573.heavy.utils.FileUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Class SATReader: Reads a Problem from a cse or cnf formatted input.
 */
public class SATReader extends AbstractSATReader{
    /**
     * Either SATFormats.CSE or SATFormats.CNF; any other value makes getProblem return null.
     */
    private String m_strFormat;
    private String m_strSource;
    
    public SATReader( InputStream in, String strSource, String strFormat ) {
        super( in ); 
        
        m_strSource = strSource;
        m_strFormat = strFormat;
    }
    
    public SATReader( String strFile ) throws FileNotFoundException {
        super( new FileInputStream(strFile) );
        m_strSource = strFile;           
        
        // Only the .cse extension selects CSE; every other file, including a gzipped one, is read
        // as CNF, and no decompression is done here.
        String strExt = FileUtils.extractFileExt(strFile);
        
        if (strExt.equals(".cse")) {
            m_strFormat = SATFormats.CSE;
        } else {
            m_strFormat = SATFormats.CNF; 
        }
    }
    
    /**
     * Returns null for an unknown format, so callers must check the result.
     */
    public Problem getProblem() throws IOException, ParseException {
        if ( m_strFormat.equals(SATFormats.CSE)) {
            CSESATReader cseSATReader = new CSESATReader(m_buffReader);
            return cseSATReader.getProblem();
        } else if( m_strFormat.equals(SATFormats.CNF) ) {
            CNFSATReader cnfSATReader = new CNFSATReader(m_buffReader);
            return cnfSATReader.getProblem();
        }
            
        System.err.println( "Error: SAT reader for format type " + m_strFormat + " not found");
        return null;
    }
    
    class CSESATReader extends AbstractSATReader {
        public CSESATReader( BufferedReader buffReader ) {
            super( buffReader );    
        }
        
        public CSESATReader( InputStream in ) {
            super( in );    
        }
        
        /**
         * CSE layout: variable count, clause count, an optional clause-length line, then one
         * clause per line with blank lines skipped. A missing header line makes parseInt throw
         * NumberFormatException.
         */
        public Problem getProblem() throws IOException, ParseException {            
            ClauseParser clauseParser = new CSEClauseParser();
            Set setClauses = new HashSet();
       
            String strNumVars = m_buffReader.readLine();
            String strNumClauses = m_buffReader.readLine();
            String strClauseLength = m_buffReader.readLine();
            
            int numVars = Integer.parseInt(strNumVars);
            int numClauses = Integer.parseInt(strNumClauses);
            int clauseLen = -1;
            String strLine = null;
           
            // The clause-length line is optional: a third line containing ( is taken as the first
            // clause, and a missing one leaves no clauses.
            if (strClauseLength != null && strClauseLength.indexOf('(') == -1) {
                clauseLen = Integer.parseInt(strClauseLength);
                strLine = m_buffReader.readLine();
            } else {                
                // Hm, seems that the clauses start here. Jump into the body of
                // the loop, with strLine the current clause line.
                strLine = strClauseLength;
            }
            
            while (null != strLine ) {
                if (strLine.length() > 0) {                                    
                    Clause clause = clauseParser.parse(strLine);    
                    // Duplicate clauses collapse in the set, so the count check below compares
                    // against distinct clauses.
                    setClauses.add(clause);
                }
                strLine = m_buffReader.readLine();
            }
            m_buffReader.close();
            
            // Compared with every symbol the shared SymbolFactory instance holds at this point,
            // not only those in this input's clauses.
            if (numVars != SymbolFactory.getInstance().getSymbols().size() ) {
                throw new ParseException("Expecting " + numVars + " variables, " +
                    "found " + SymbolFactory.getInstance().getSymbols().size(), -1);
            }
            
            if (numClauses != setClauses.size()) {
                throw new ParseException("Expecting " + numClauses + " clauses, " +
                    "found " + setClauses.size(), -1);
            }                    
            Problem problem = new Problem(m_strSource, SymbolFactory.getInstance().getSymbols(), setClauses);
            return problem;
        }
        
    }
    
    
    class CNFSATReader extends AbstractSATReader {

        public CNFSATReader( BufferedReader buffReader ) {
            super( buffReader );    
        }
        
        public CNFSATReader( InputStream in ) {
            super( in );    
        }
        /**
         * Parse out the format for a cnf file.
         * <p>
         * A cnf file has the following general format:
         * <pre>
         * c This is a Comment, a line with the 'c' character at the start is discarded.
         * p FORMAT NUMVARS NUMCLAUSES
         * clause body
         * </pre>
         * 
         * The 'p' line defines characteristics for the problem, for example p cnf 100 500, would
         * indicate that the format is in 'cnf'ate, there are 100 variables, and 500 clauses.
         *  
         * Following the p, every non-blank line that did not start with a c is concatenated together, a
         * space apart, as the clause body.  Assume the resulting clause body that parse for the end of every clause by the 
         * separator ' 0', everything upto the next separator constitutes a clause.
         * </p>
         * 
         * @return Problem Representation of the given Problem Specification File.
         * @throws IOException
         * @throws ParseException
         */        
        public Problem getProblem() throws IOException, ParseException {
            ClauseParser clauseParser = new CNFClauseParser();            
            // Lines starting with p give the header, lines starting with c are skipped, and every
            // other line is added to the clause body.
            String strLine = m_buffReader.readLine();
            StringBuffer strBufferClause = new StringBuffer();

            Set setClauses = new HashSet();
            int numVars = -1;
            int numClauses = -1;
            
            // Scan through the file, skipping comment lines.
            while (strLine != null) {                 
                // Find out if this is a 'Problem Line'
                if ( strLine.startsWith("p")) {
                    // A later p line overwrites the counts taken from an earlier one.
                    StringTokenizer tokenizer = new StringTokenizer( strLine );
                    
                    // Exactly four tokens are required, e.g. p cnf 100 500.
                    if ( tokenizer.countTokens() != 4 ) {
                        throw new ParseException("Expecting four tokens 'p FORMAT VARIABLES CLAUSES' in line " + strLine, -1 );
                    }
                    
                    int count = 0;
                    
                    // Parse the problem line.
                    while( tokenizer.hasMoreTokens() ) {
                        String token = tokenizer.nextToken();
                        
                        // Token 0 is the leading p and is not checked; tokens 2 and 3 must be
                        // integers or parseInt throws NumberFormatException.
                        switch(count) {
                            case (1):                            
                               if (! token.equals("cnf")) {
                                   throw new ParseException("Expecting 'cnf' for FORMAT value in line: " + strLine, -1);
                               }
                                break;
                            case (2):
                                numVars = Integer.parseInt(token);
                                break;

                            case (3):
                                numClauses = Integer.parseInt(token);
                                break;
                        }
                        count++;
                    }
                } else if ( !strLine.startsWith("c")) {
                    // otherwise, toss the line onto the buffer for parsing the Clause body; the
                    // space keeps the last number of a line apart from the first of the next.
                    strBufferClause.append(strLine).append(' ');
                }
                strLine = m_buffReader.readLine();
            }
            
            // At this point, we just have the body of the Clause(s) in our stringBuffer. Parse it and go!
            String clauses = strBufferClause.toString();
                      
            // Runs of whitespace and commas become one space, e.g. "1,\t-2  0" becomes "1 -2 0".
            String spaced = clauses.replaceAll("[\\s,]+", " ");
                        
            int firstIndex = 0;
            int lastIndex = 0;
            boolean bEndOfFile = false;            
            String strTerminator = " 0";

            // Split the body into clauses at each ' 0' terminator.
            while ( ! bEndOfFile ) {
                
                // Example: for "1 -2 0 3 0" the first search finds " 0" at 4, giving "1 -2"; the
                // next starts at 7 and finds 8, giving " 3"; the last finds none and yields an
                // empty tail that is skipped.
                lastIndex = spaced.indexOf(strTerminator, firstIndex + 1);
                                                
                // With no further terminator the rest of the body is the final clause, so a body
                // missing its last 0 still yields that clause.
                if ( lastIndex == -1 ) {
                    lastIndex = spaced.length();
                    bEndOfFile = true;
                }
                // Clip out everything up to the terminator
                String strClause = spaced.substring(firstIndex, lastIndex);                    
                                                                                            
                if (strClause.trim().length() > 0) {
                    Clause clause = clauseParser.parse(strClause);
                    // Clauses the parser returns as null are dropped.
                    if ( clause != null ) {
                        setClauses.add(clause);
                    }
                }            
                // Skip past the two-character terminator.
                firstIndex = lastIndex + strTerminator.length();
            }
            
            // The problem gets every symbol held by the shared SymbolFactory instance.
            Problem problem = new Problem(m_strSource, SymbolFactory.getInstance().getSymbols(), setClauses);                        
            m_buffReader.close();            
            return problem;
        }        
    }
}
