/*
 * JUnit tests for DPLLSolver: two generated problems must come out unsatisfiable, and up to ten
 * benchmark files known to be satisfiable must come out satisfiable. The benchmark directory is
 * named by the benchmark.random property in a heavy.properties resource on the classpath;
 * getRandomTests reads it and findFiles walks that directory depth-first to collect the files.
 */
package edu.washington.cse573.heavy.satsolver.dpll;

import edu.washington.cse573.heavy.generator.Generator;
import edu.washington.cse573.heavy.io.SATReader;
import edu.washington.cse573.heavy.model.Problem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DPLLSolverTest extends TestCase {
	
	public void testSimplestUnsat() {
		Problem problem = Generator.generateSimplestUnsat();
		DPLLSolver solver = new DPLLSolver(problem);
		Assert.assertFalse(solver.isSatisfiable());
	}

	public void testSimpleUnsat() {
		Problem problem = Generator.generateSimpleUnsat();
		DPLLSolver solver = new DPLLSolver(problem);
		Assert.assertFalse(solver.isSatisfiable());
	}

	/**
	 * Loads existing files which we know to be SAT and runs them through
	 * the solver. 
	 */
	public void testRandom() 
	throws Exception {
		
		Set files = getRandomTests(10);
		
		System.out.println(
				new StringBuffer("Files found: ").append(
						files.size()
						).toString());
		
		Iterator it = files.iterator();
		while(it.hasNext()) {
			File file = (File) it.next();
			
			String path = file.getAbsolutePath();
			InputStream is = new FileInputStream(file);
			// The format is chosen from the path: "x.cnf.gz" is read as cnf through a GZIP stream,
			// "x.txt" as cse without one.
			String format = (path.matches(".*cnf.*")) ? "cnf" : "cse";
			
			if( path.matches(".*gz$") ) {
				is = new GZIPInputStream(is);
			}
			
			SATReader reader = new SATReader(is, path, format);
			Problem problem = reader.getProblem();
			
			System.out.println(new StringBuffer("Trying: ").append(path
					).append(" as ").append(format).toString());
			System.out.println(
					new StringBuffer("S: ").append(
							problem.getSymbolCount()
							).append(" C: ").append(
									problem.getClauseCount()
									).toString());
			
			DPLLSolver solver = new DPLLSolver(problem);
			
			// Uses the single-solution constructor, so the search stops at the first model it
			// finds.
			Assert.assertTrue(solver.isSatisfiable());			
		}
	}

	private Set getRandomTests(int count)
	throws Exception {
		
		InputStream heavyProperties = 
			this.getClass().getClassLoader(
					).getResourceAsStream("heavy.properties");
		
		if( heavyProperties == null ) {
			throw new Exception(
					"Unable to find heavy.properties file on the classpath");
		}
		
		try {
			Properties prop = new Properties();
			prop.load(heavyProperties);
			
			String path = prop.getProperty("benchmark.random");
			
			if( path == null ) {
				throw new Exception(
						"Must specify \"benchmark.random\" property");
			}
			
			File random = new File(path);
			// A HashSet, so the order testRandom visits files in need not match the order they
			// were found.
			Set files = new HashSet();
			
			this.findFiles(random, files, count);
			
			return files;
		}
		catch(IOException e) {
			throw new Exception(
					"Error loading heavy.properties file", e);
		}
		finally {
			// Closes the resource stream on every path, including when the property is missing.
			heavyProperties.close();
		}
	}
	
	private void findFiles(File path, Set files, int count)
	throws Exception {
		
		// A missing path, such as a wrong benchmark.random value, fails the test instead of
		// yielding zero files.
		if( !path.exists() ) {
			throw new Exception("Path does not exist: "+path);
		}
		
		if( path.isDirectory() ) {
			File[] children = path.listFiles();
			// The size check ends the walk as soon as count files are held, even partway through a
			// directory.
			for( int i=0; i<children.length && files.size()<count; i++ ) {
				this.findFiles(children[i], files, count);
			}
		}
		else if( path.isFile() && files.size()<count ) {
			files.add(path);
		}
	}
}
