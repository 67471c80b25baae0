/*
 * Writes each Trace in a map to its own CSV file, "<key>_<traceName>.csv", in the output
 * directory, appending to any existing content. Each file gets a header row: an empty first
 * column, then the metadata keys of list 0, then Symbol0..SymbolN-1, with N set by the size of
 * list 0. After the header comes one row per list, holding that list's metadata values and its
 * flip counts. Map keys must be Strings and values Traces.
 */
package edu.washington.cse573.heavy.io;

import edu.washington.cse573.heavy.result.Trace;
import edu.washington.cse573.heavy.utils.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Responsible for writing out traces in a common csv format
 */
public class TraceWriter {

    protected String m_strDir;

    protected String m_strTraceName;

    /*
     * Create an instance with the given output directory and trace name
     * @param dirName
     * @param strTraceName
     */
    public TraceWriter(String dirName, String strTraceName) {
	m_strDir = dirName;
	m_strTraceName = strTraceName;
    }

    /*
     * Write a map of traces
     * @param mapTraces
     * @return void
     * @throws IOException   
     */
    public void write(Map mapTraces) throws IOException {
	// Files are written in the key-set iteration order of the given map.
	Iterator iterTraces = mapTraces.keySet().iterator();
	while(iterTraces.hasNext()) {
	    String strHash = (String)iterTraces.next();
	    String strFileName = new StringBuffer(strHash).append("_").append(m_strTraceName).append(".csv").toString();
	    strFileName = FileUtils.combinePaths(m_strDir, strFileName);
	    File file = new File(strFileName);
	    File path = new File(m_strDir);
	    if(!path.exists()) {
		path.mkdirs();
	    }
	    // The writer opens in append mode, so writing the same trace again adds a second header
	    // and another set of rows after the old ones.
	    PrintWriter printWriter = new PrintWriter(new FileWriter(file, true));
	    Trace trace = (Trace)mapTraces.get(strHash);
	    StringBuffer buff = new StringBuffer();

	    // append meta-data
	    buff.append(",");
	    // Header columns come from list 0's metadata only. Each data row prints its own map's
	    // values, so the columns line up only if every map yields its keys in the same order.
	    Map mapMetaData = trace.getMetaData(0);

	    if(mapMetaData != null) {
		Iterator iterMetaData = mapMetaData.keySet().iterator();
		while(iterMetaData.hasNext()) {
		    String strKey = (String)iterMetaData.next();
		    buff.append(strKey);
		    buff.append(",");
		}
	    }

	    // append headers
	    List list = trace.getList(0);
	    // With a list of 3, this writes "Symbol0,Symbol1,Symbol2" with no trailing comma.
	    for(int i = 0; i < list.size(); i++) {
		buff.append(new StringBuffer("Symbol").append(i).toString());
		if(i + 1 < list.size()) {
		    buff.append(",");
		}
	    }
	    printWriter.println(buff);

	    // append data
	    int[] symbolsFlipCountTotal = new int[list.size()];
	    int actualRestartsTotal = 0;

	    // The array above is sized from list 0, so no later list may be longer than list 0.
	    for(int h = 0; h < trace.getNumLists(); h++) {
		buff = new StringBuffer();
		buff.append(",");
		list = trace.getList(h);
		mapMetaData = trace.getMetaData(h);
		if(mapMetaData != null) {
		    Iterator iterMetaData = mapMetaData.values().iterator();
		    while(iterMetaData.hasNext()) {
			buff.append(iterMetaData.next());
			buff.append(",");
		    }
		    // Whenever a row has metadata, it must hold an Integer under "ActualRestarts", or this
		    // cast and unboxing fail.
		    actualRestartsTotal += ((Integer)mapMetaData.get("ActualRestarts")).intValue();
		}
		for(int i = 0; i < list.size(); i++) {
		    Integer flipCount = (Integer)list.get(i);
		    // Missing counts are written and summed as 0.
		    if(flipCount == null) {
			flipCount = new Integer(0);
		    }
		    symbolsFlipCountTotal[i] += flipCount.intValue();
		    buff.append(flipCount);
		    if(i + 1 < list.size()) {
			buff.append(",");
		    }
		}		
		printWriter.println(buff);
	    }
	    printWriter.close();
	}
    }

}
