/*
 * Base for readers that build a Problem from a line-oriented text source held in m_buffReader.
 */
package edu.washington.cse573.heavy.io;

import edu.washington.cse573.heavy.model.Problem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;

public abstract class AbstractSATReader {
    protected BufferedReader m_buffReader;
    
    public AbstractSATReader( InputStream in ) {
        m_buffReader  = new BufferedReader(new InputStreamReader(in));
    }
    
    /**
     * Lets one reader hand its already-open reader to another, as SATReader does for its
     * format-specific readers.
     */
    public AbstractSATReader( BufferedReader buffReader ) {
        m_buffReader  = buffReader;
    }
    
    public abstract Problem getProblem() throws IOException, ParseException;
}
