/*
 * Splits a path string into directory, last component, base name and extension by finding the last
 * path separator and the last extension separator; nothing is checked against the file system.
 */
package utd.android.presenter;

import android.util.Log;

import java.io.File;

class Filename 
{
	private static final String TAG = "LogCatFilter";

	private String fullPath;
	/**
	 * The separators default to the platform's separator and '.', unless the three-argument
	 * constructor supplies others.
	 */
	private char pathSeparator;
	private char extensionSeparator;

	public Filename(String str, char sep, char ext) 
	{
		fullPath = str;
		pathSeparator = sep;
		extensionSeparator = ext;
	}
	
	public Filename(String str)
	{
		fullPath = str;
		pathSeparator = File.separatorChar;
		extensionSeparator = '.';
	}
	
	public Filename(String justPath, String justFilename) 
	{
		fullPath = justPath + File.separator + justFilename;
		pathSeparator = File.separatorChar;
		extensionSeparator = '.';
		Log.d(TAG,"this.fullPath = justPath + File.separator + justFilename;  ::  "+fullPath);
	}
	
	public String full() 
	{
		return fullPath;
	}

	public String path() 
	{
		// With no separator lastIndexOf gives -1 and substring(0, -1) throws, so path() needs at
		// least one separator.
		int sep = fullPath.lastIndexOf(pathSeparator);
		return fullPath.substring(0, sep);
	}

	public String filename() 
	{
		// Example: "/a/b.txt" gives sep 2, so "b.txt"; with no separator sep is -1 and the whole
		// string is returned.
		int sep = fullPath.lastIndexOf(pathSeparator);
		return fullPath.substring(sep + 1);
	}

	public String name() 
	{
		int sep = fullPath.lastIndexOf(pathSeparator);
		int ext = fullPath.lastIndexOf(extensionSeparator);
		// "/a/b.txt" gives 2 and 4, so "b"; with no extension separator after the last path
		// separator the whole last part is the name.
		if (ext <= sep)
			ext = fullPath.length();
		return fullPath.substring(sep + 1, ext);
	}

	public String extension() 
	{
		// Only the last extension separator counts: "x.tar.gz" gives "gz"; with none, ext is -1
		// and the whole string is returned.
		int ext = fullPath.lastIndexOf(extensionSeparator);
		return fullPath.substring(ext + 1);
	}
	
	public String toString()
	{
		String string = "";
		string += "\nFilename: ";
		string += "\n\tfull = "+full();
		string += "\n\tpath = "+path();
		string += "\n\tfilename = "+filename();
		string += "\n\tname = "+name();
		string += "\n\textension = "+extension();
		return string;
	}
}
