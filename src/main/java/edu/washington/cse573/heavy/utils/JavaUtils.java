/*
 * Splits a dotted fully qualified class name at its last dot: "a.b.C" gives class "C" and package
 * "a.b"; a name with no dot is its own class and has a null package.
 */
package edu.washington.cse573.heavy.utils;

public abstract class JavaUtils {
	
	public static String extractClass(String strPackageNameWithClass)
	{
		if(strPackageNameWithClass.indexOf('.')!=-1)
			return strPackageNameWithClass.substring(strPackageNameWithClass.lastIndexOf('.')+1);
		else
			return strPackageNameWithClass;
	}
	
	public static String extractPackage(String strPackageNameWithClass)
	{
		if(strPackageNameWithClass.indexOf('.')!=-1)
			return strPackageNameWithClass.substring(0,strPackageNameWithClass.lastIndexOf('.'));
		else
			return null;
	}
	
}
