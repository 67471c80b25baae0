package edu.washington.cse573.heavy.result;

/**
 * Contract for types that can write themselves out as a single CSV row.
 */
public interface CSVResult 
{
	/**
	 * Gets the records to write out with each column as an index in the array
	 */
	public String[] getRecords();
}
