package edu.washington.cse573.heavy.main;

import edu.washington.cse573.heavy.utils.CLIUtils;
import edu.washington.cse573.heavy.utils.Progress;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

/**
 * Base for command-line runners: run parses options, passes them to handleCommandLine, runs the
 * test, then exits the JVM.
 */
public abstract class AbstractRunner {

    private Progress _progress = null;
    /**
     * Get the program name for error messages
     *
     * @return the program name
     */
    public abstract String getName();

    /**
     * Get the allowable options.
     *
     * @return an Options object with options and their descriptions
     */
    public abstract Options getOptions();

    /**
     * Handle the command line.
     *
     * @param commandLine the command line to handle
     */
    public abstract void handleCommandLine(CommandLine commandLine) throws Exception;

    /**
     * Run a test
     */
    public abstract void runTest() throws Exception;

    /**
     * Run a test within the context of this runner
     *
     * @param args command line arguments
     */
    public void run(String[] args) throws Exception {
        Options options = getOptions();
        CommandLine commandLine = CLIUtils.parseCommandLine(getName(), options, args);
        handleCommandLine(commandLine);
        runTest();
        // Exits with status 0 even if other threads are still running. Callers get control back
        // only when an exception is thrown.
        System.exit(0);
    }

    public void run(String[] args, boolean showProgress) throws Exception {
        if (showProgress) {
            // Must be set before run(args), because that call ends in System.exit.
            _progress = Progress.newInstance();
        }
        run(args);
    }

    public void updateProgress(int current, int max) {
        // Integer division happens before rounding: 1 of 3 gives 100*1/3 = 33. Current above max
        // is capped at 100. A max of 0 throws ArithmeticException unless current exceeds it.
        // 100*current overflows once current passes about 21.4 million.
        int percent = (current > max) ? 100 : Math.round(100 * current/max);
        if (_progress != null) {
            _progress.setValue(percent);
        } else {
            System.out.println("Complete: " + percent + "%");
        }
    }

    /**
     * Utility method to instantiate a specific class from a class name
     *
     * @param objectClassName the name of the class to instantiate
     * @param baseClass the base class that the class to instantiate must derive from
     *
     * @return an object that implements baseClass
     */
    public static Object instantiate(String objectClassName, Class baseClass) throws IllegalArgumentException {
        try {
            // Target classes always load through AbstractRunner's class loader.
            ClassLoader loader = AbstractRunner.class.getClassLoader();
            Class objectClass = loader.loadClass(objectClassName);
            // Needs an accessible no-argument constructor. The type-mismatch
            // IllegalArgumentException below is caught by the Exception handler and rewrapped with
            // the "Cannot instantiate" message.
            Object object = objectClass.newInstance();
            if (baseClass.isInstance(object)) {
                return object;
            } else {
                throw new IllegalArgumentException(objectClassName
                                                   + " is not a subclass of " + baseClass);
            }
        } catch (ClassNotFoundException cnfe) {
            throw new IllegalArgumentException("Object class cannot be loaded: "
                                               + objectClassName);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot instantiate \""
                                               + objectClassName + "\" class: " + e.getMessage());
        }
    }
}
