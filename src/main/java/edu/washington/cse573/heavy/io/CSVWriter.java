/*
 * Appends one CSV line per CSVResult to a file. The file is opened lazily on the first write, and
 * the same writer is kept for later writes.
 */
package edu.washington.cse573.heavy.io;

import edu.washington.cse573.heavy.result.CSVResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CSVWriter {
    File _outfile;
    BufferedWriter _writer;

    public CSVWriter(String outfile) {
        _outfile = new File(outfile);
    }

    public CSVWriter(File outfile) {
        _outfile = outfile;
    }

    public void write(CSVResult result) throws IOException {
        StringBuffer buff = new StringBuffer();

        String[] records = result.getRecords();

        // Every record is quoted, and a comma goes only between records, so the records a and b
        // become "a","b".
        for(int i = 0; i < records.length; i++) {
            buff.append(escape(records[i]));

            if(i+1 < records.length) {
                buff.append(',');
            }
        }

        BufferedWriter writer = getWriter();
        writer.write(buff.toString());
        writer.newLine();
        // Flushing after each line puts the row in the file without closing the writer.
        writer.flush();
    }

    protected BufferedWriter getWriter() throws IOException {
        if(_writer == null) {
            File parent = _outfile.getParentFile();

            if(parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            // The file is opened in append mode, so rows from earlier runs stay in it.
            _writer = new BufferedWriter(new FileWriter(_outfile, true));
        }

        return _writer;
    }

    public static String escape(String input) {
        return new StringBuffer("\"").append(input).append("\"").toString();
    }
}
