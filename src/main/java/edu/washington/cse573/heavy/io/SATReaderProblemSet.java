/*
 * Presents a collection of File objects as a ProblemSet whose iterator reads each file into a
 * Problem only when next is called. Each file is opened and unzipped when its path ends in gz. It
 * is then parsed by a SATReader in cnf mode if the path contains cnf anywhere, and in cse mode
 * otherwise.
 */
package edu.washington.cse573.heavy.io;

import edu.washington.cse573.heavy.model.ProblemSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

public class SATReaderProblemSet implements ProblemSet {
    private Collection _files;

    public SATReaderProblemSet(Collection files) {
        _files = files;
    }

    /**
     * @inheritDoc
     */
    public int size() {
        // Counts files, not parsed problems, so a file that fails to parse still counts.
        return _files.size();
    }

    /**
     * @inheritDoc
     */
    public Iterator iterator() {
        return new SATReaderIterator(_files.iterator());
    }

    private class SATReaderIterator implements Iterator {
        private Iterator _fileIterator;
        
        public SATReaderIterator(Iterator fileIterator) {
            _fileIterator = fileIterator;
        }

        /**
         * @inheritDoc
         */
        public boolean hasNext() {
            return _fileIterator.hasNext();
        }

        /**
         * @inheritDoc
         */
        public Object next() {
            try {                
                File file = (File) _fileIterator.next();

                String absPath = file.getAbsolutePath();
                InputStream is = new FileInputStream(file);
                
                // For example, /data/uf20.cnf.gz is unzipped and read as cnf. The check is on the
                // whole absolute path, so a directory whose name contains cnf also selects cnf
                // mode.
                if(absPath.matches(".*gz$")) {
                    is = new GZIPInputStream(is);
                }
                
                String mode = absPath.matches(".*cnf.*") ?
                    SATFormats.CNF :
                    SATFormats.CSE;
                
                SATReader reader = new SATReader(is, absPath, mode);
                
                return reader.getProblem();
            } catch(Exception ex) {
                ex.printStackTrace();
                throw new IllegalStateException(ex.getMessage());
            }
        }

        /**
         * @throws UnsupportedOperationException
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
