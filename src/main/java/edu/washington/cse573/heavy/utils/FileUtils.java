package edu.washington.cse573.heavy.utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public abstract class FileUtils {

	/**
	 * Both '\\' and '/' count as separators, whatever the platform.
	 */
	public static boolean containsPath(String fileWithPath) 
	{
		String path = fileWithPath.replace('\\', File.separatorChar);
		path = path.replace('/', File.separatorChar);
		if (path.indexOf(File.separatorChar) == -1) 
		{
			// String is just a file name without a path
			return false;
		} 
		
		return true;
	}

	public static String extractFileName(String fileWithPath) 
	{
		String path = fileWithPath.replace('\\', File.separatorChar);
		path = path.replace('/', File.separatorChar);
		int index = path.lastIndexOf(File.separatorChar);
		if (index != -1) 
		{
			// The name after the last separator, so "dir/a.txt" gives "a.txt". A name without a
			// separator is returned exactly as given.
			return path.substring(index + 1);
		} 
		
		return fileWithPath;
	}

	public static String extractPath(String fileWithPath) 
	{
		String path = fileWithPath.replace('\\', File.separatorChar);
		path = path.replace('/', File.separatorChar);
		
		int index = path.lastIndexOf(File.separatorChar);
		if (index != -1)
		{
			// The path without its trailing separator, so "dir/a.txt" gives "dir". Returns null
			// when there is no separator.
			return path.substring(0, index);
		} 
	
		return null;
	}

	/**
	 * The extension keeps its dot, so "a.tar.gz" gives ".gz". A name whose last dot is its first
	 * character comes back whole. A name with no dot gives the text "No File Extension".
	 */
	public static String extractFileExt(String strFileName) 
	{
		int index = strFileName.lastIndexOf('.');
		if (index == -1) 
		{
			return "No File Extension";
		} 
		
		if (index == 0) 
		{
			return strFileName;
		}
		
		return strFileName.substring(index, strFileName.length());
	}

	/**
	 * If the canonical path fails, the stack trace is printed and an empty string is returned.
	 */
	public static String getExecutionDir() {
		File dir = new File(".");
		String strCurrentDir = "";
		try {
			strCurrentDir = dir.getCanonicalPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strCurrentDir;
	}
	
	/**
	 * Combines two paths, normalizing separators.
	 * add in the extra seperator in cases where the first doesn't end with it and the second doesn't start with it
	 * @param path1
	 * @param path2
	 * @return path1+path2
	 */
	public static String combinePaths(String path1, String path2)
	{
		path1 = path1.replace('\\', File.separatorChar);
		path2 = path2.replace('\\', File.separatorChar);
		path1 = path1.replace('/', File.separatorChar);
		path2 = path2.replace('/', File.separatorChar);
		
		StringBuffer sb = new StringBuffer(path1);
		// A separator is added only when neither side has one, so "a" and "b" give "a/b" on a
		// platform that uses '/'. If both sides have one, the result holds two separators.
		if (!path1.endsWith(File.separator) && !path2.startsWith(File.separator))
		{
			sb.append(File.separator);
		}
		sb.append(path2);
		return sb.toString();
	}
	
	/**
	 * findFiles():
	 * returns the list of files (Files) matching the pattern 
	 * @param basePath
	 * @param match
	 * @return
	 */
	public static List findFiles(final File basePath, final String match)
	{
		final List files = new LinkedList();
		recursiveWalk(basePath, files, match);
		return files;
	}
	
	private static void recursiveWalk(File path, final List found, final String match)
	{
		if(!path.exists())
			return;
		
		if(path.isDirectory())
		{
			//recursively walk other directories
			File[] children = path.listFiles();

			// null when the directory cannot be read; the search goes on without it
			for(int i=0; children != null && i<children.length; i++)
			{
				// The walk is depth-first, and the order within each directory follows listFiles,
				// which is unspecified.
				recursiveWalk(children[i], found, match);
			}
		} 
		else 
		{
			//is it a file matching the pattern
			if(match == null || path.getAbsolutePath().matches(match))
			{
				found.add(path);
			}
		}	
	}

	/**
	 * containsDirectory():
	 * return true if the directory contains any subdirectories
	 * 
	 * @param path
	 * @return
	 */
	public static boolean containsDirectory(final File path)
	{
		// Only direct children are checked, not deeper levels.
		File[] children = path.listFiles();
		
		for(int i=0; i<children.length; i++)
		{
			if(children[i].isDirectory())
				return true;
		}
		
		return false;
	}

	
	/**
	 * getSHA1Hash():
	 * extracts the SHA1 hash from a problem or solution file name
	 * (the part of the file name before the first '_')
	 * 
	 * @param strFileName
	 * @return 
	 */
	public static String getSHA1Hash(final String strFileName)
	{
		String fileName = FileUtils.extractFileName(strFileName);
		
		// Returns null when the name has no '_'.
		int index = fileName.indexOf('_');
		if (index != -1) 
		{
			return fileName.substring(0, index);
		}
		return null;
	}
}
