/*
 * Reads comma-separated lines by plain comma search, with no support for quoted fields.
 */
package edu.washington.cse573.heavy.utils;

public class CSVUtils 
{
	public static int getNumColumnsInHeader(String strHeader)
	{
		// Counts commas, not fields: "a,b,c" returns 2.
		int numColumns=0;

		int index = strHeader.indexOf(',');
		while(index != -1)
		{
			numColumns = numColumns+1;
			index = strHeader.indexOf(',', index+1);
		}
		return numColumns;
	}
	
	public static String getAtColumn(String strLine, int col)
	{
		int commaCount=1;
		
		int indexOfComma=strLine.indexOf(',');
		if(col==0)
		{
			if(indexOfComma==-1)
				return strLine; // single column line
			return strLine.substring(0,indexOfComma);
		}
		// Column n starts after the n-th comma; for col 2 in "a,b,c" the loop moves from the comma
		// at index 1 to the one at 3 and returns "c". Absent columns return the text
		// "ColumnNotFound".
		while (commaCount<col)
		{
			if(indexOfComma==-1)
				return "ColumnNotFound";
			indexOfComma=strLine.indexOf(',', indexOfComma+1);
			
			commaCount++;
		}
		if(indexOfComma==-1)
			return "ColumnNotFound";
		if(strLine.indexOf(',', indexOfComma+1)==-1)
			return strLine.substring(indexOfComma+1); // we've reached last column
		else
			return strLine.substring(indexOfComma+1, strLine.indexOf(',', indexOfComma+1));
	}
}
