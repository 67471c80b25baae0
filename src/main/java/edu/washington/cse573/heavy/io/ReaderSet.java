package edu.washington.cse573.heavy.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class ReaderSet {
    /**
     * Return a set of SATReader objects based on all files found
     * in and under the given path, or in the the path itself if it
     * corresponds to a file.
     * 
     * @throws IOException if path is invalid or there is some IO issue.
     */
    public static Set generate(String path) throws IOException {
        return generate(path, null);
    }
    
    /**
     * Return a set of SATReader objects based on all files found
     * in and under the given path, or in the the path itself if it
     * corresponds to a file, whose absolute path matches the given
     * regex (all files if regex is null).
     * 
     * @throws IOException if path is invalid or there is some IO issue.
     */
    public static Set generate(String path, String regex) throws IOException {
        Set readers = new HashSet();
        File file = new File(path);

        findFiles(file, readers, regex);

        return readers;
    }

    /**
     * Walks the tree depth-first. A path that does not exist throws, but readers already added for
     * earlier siblings stay in the set.
     */
    private static void findFiles(File path, Set readers, String regex)
        throws IOException {
        if(!path.exists()) {
            throw new FileNotFoundException(
                "Uknown path: " + path.getAbsolutePath());
        }

        if(path.isDirectory()) {
            File[] children = path.listFiles();

            for(int i = 0; i < children.length; i++) {
                findFiles(children[i], readers, regex);
            }

            return;
        } else if(path.isFile()) {
            String absPath = path.getAbsolutePath();

            // String.matches must match the whole absolute path, so a pattern like .*\.cnf works
            // where a bare cnf would not.
            if(regex == null || absPath.matches(regex)) {
                // The stream is opened here and stays open until the reader reads its problem.
                InputStream is = new FileInputStream(path);

                // Any path ending in gz is decompressed before parsing.
                if(absPath.matches(".*gz$")) {
                    is = new GZIPInputStream(is);
                }

                // cnf anywhere in the path selects CNF, so foo.cnf.gz is read as CNF; every other
                // file is read as CSE.
                String mode = absPath.matches(".*cnf.*") ?
                    SATFormats.CNF :
                    SATFormats.CSE;

                SATReader reader = new SATReader(is, absPath, mode);
                // Readers are kept in a HashSet, so their iteration order is unspecified.
                readers.add(reader);
            }
        }
    }
}
