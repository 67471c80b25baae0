/*
 * Wraps an array of counts and prints it as indexed pairs; for {5, 7}, toString gives
 * "[0=5][1=7]".
 */
package edu.washington.cse573.heavy.result.records;

public class CountRecord {
	long[] _counts;
	
	public CountRecord(long[] counts) {
		// Keeps the caller's array itself, so later changes to it show up here.
		_counts = counts;
	}
	
	public long[] getCounts() {
		return _counts;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		for( int i=0; i<_counts.length; i++ ) {
			buffer.append(new StringBuffer(
					"[").append(i).append("=").append(_counts[i]).append("]"
					).toString());
		}
		
		return buffer.toString();
	}
}
