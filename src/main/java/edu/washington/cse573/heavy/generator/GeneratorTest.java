package edu.washington.cse573.heavy.generator;

import edu.washington.cse573.heavy.model.Problem;

import junit.framework.TestCase;

public class GeneratorTest extends TestCase {
    public void testGenerate() {
        // Smoke test only: it prints the problem and asserts nothing.
        Problem problem = Generator.generate(100, 50, 3);
        System.out.println("Problem:\n"+problem.toString());
    }
}
