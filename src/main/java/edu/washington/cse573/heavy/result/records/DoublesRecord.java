/*
 * Wraps an array of doubles as one CSV row: getRecords gives one String.valueOf cell per element
 * in index order, while toString prints indexed pairs such as "[0=1.5][1=2.0]".
 */
package edu.washington.cse573.heavy.result.records;

import edu.washington.cse573.heavy.result.CSVResult;

public class DoublesRecord implements CSVResult {
	double[] _values;
	
	public DoublesRecord(double[] values) {
		_values = values;
	}
	
	public double[] getValues() {
		return _values;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		for( int i=0; i<_values.length; i++ ) {
			buffer.append(new StringBuffer(
					"[").append(i).append("=").append(_values[i]).append("]"
					).toString());
		}
		
		return buffer.toString();
	}
	
	public String[] getRecords() {
		// An empty array gives an empty row.
		String[] toReturn = new String[_values.length];
		for( int i=0; i<_values.length; i++ ) {
			toReturn[i] = String.valueOf(_values[i]);
		}
		return toReturn;
	}
}
