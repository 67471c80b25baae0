/*
 * Checks whether models satisfy every clause of a SAT problem, which is either parsed from a file
 * by SATReader or supplied directly. A single model passes only if all of the problem's clauses
 * are true under it. A solutions file passes only if every model read from it passes, and read or
 * parse errors count as failure.
 */
package edu.washington.cse573.heavy.verifier;

import edu.washington.cse573.heavy.io.SATReader;
import edu.washington.cse573.heavy.io.SolutionReader;
import edu.washington.cse573.heavy.model.Model;
import edu.washington.cse573.heavy.model.Problem;

import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;

/**
 * Description:
 * SAT Verifier tool 
 */
public class SATVerifier 
{
    private Problem m_problem;
    
    public SATVerifier(String strProblemFile) throws IOException, ParseException
    {
        SATReader satReader = new SATReader(strProblemFile);
        m_problem = satReader.getProblem();   
    }
    
    public SATVerifier(Problem problem)
    {
        if (problem == null)
            throw new IllegalArgumentException("Problem cannot be null!");
        
        m_problem = problem;
    }
    
    public boolean isSolution(Model model)
    {
        return model.isEveryClauseTrue(m_problem.getClauses());
    }
    
    public boolean isSolution(String strFile)
    {
        SolutionReader solutionReader = new SolutionReader(strFile);
        // Starts true, so a solutions file holding no models is reported as a solution.
        boolean bRet = true;
        
        try
        {
            Iterator iterSols = solutionReader.getSolutions().iterator();
            while (iterSols.hasNext())
            {
                Model model = (Model) iterSols.next();
                // The loop keeps checking the remaining models after a failure, but once any model
                // fails the result stays false.
                if (!isSolution(model))
                    bRet = false;
            } // while (iterSols.hasNext())
            
        } // try
        catch (IOException e)
        {
            System.err.println("Failed to read the solutions file " + strFile);
            e.printStackTrace();
            // An unreadable file reports false, just as a failing model does.
            bRet = false;
        }
        catch (ParseException e)
        {
            System.err.println("Failed to parse the solutions file " + strFile);
            e.printStackTrace();
            bRet = false;
        }
        
        return bRet;
    }
}
