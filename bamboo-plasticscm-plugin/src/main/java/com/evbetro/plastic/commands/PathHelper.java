/*
 * Finds the common parent folder of a set of paths by splitting each path into components and
 * keeping the leading components that every pair of neighbouring paths shares. The File[] overload
 * converts its input to strings and delegates. The separator is detected from the first path only,
 * and backslash paths compare case-insensitively. The static maxLevel is reset and refilled by
 * each call.
 */
package com.evbetro.plastic.commands;

import java.io.File;
import java.util.ArrayList;

public class PathHelper
{
	/**
	 * Holds the longest component count seen by GetListFromPaths; it bounds the outer loop.
	 */
	private static int maxLevel = -1;
	
	public static String GetRootFolderFromFileList( File[] listPaths )
	{
		ArrayList listStrPaths = new ArrayList();
		for( int i = 0 ; i < listPaths.length; i++ )
		{
			listStrPaths.add( listPaths[ i ].toString() );
		}
		
		String[] pathList = new String[ listStrPaths.size() ];
		
		pathList =  (String[]) listStrPaths.toArray( pathList );
		
		return GetRootFolderFromFileList( pathList );
		
	}
	
	public static String GetRootFolderFromFileList( String [] pathList )
	{
		String strRootFolder = null;

		String strDirSeparator = "\\";

		if ( pathList == null || pathList.length == 0 ) return strRootFolder;
		// A single path is returned whole, even when it names a file.
		if ( pathList.length == 1 ) return pathList[0].toString();

		// get the dir separator... I'm assuming that all paths are using the same separator
		if ( pathList[0].indexOf( "/" ) >= 0 ) strDirSeparator = "/";

		boolean bIsUnixPaths = ( strDirSeparator.compareTo( "/" ) == 0 ) ? true : false;
		// True for absolute unix paths, whose first component becomes the root /; it keeps a
		// separator from being added right after that root.
		boolean bChangedPath = bIsUnixPaths && pathList[0].startsWith( "/" );
		
		maxLevel = 0;
		
		String [][] pathsArray = GetListFromPaths( pathList, strDirSeparator );

		strRootFolder = "";
		String strCompareFrom, strCompareTo;

		for( int i = 0 ; (i < maxLevel); i++  )
		{
			for ( int j = 0 ; j < (pathsArray.length-1); j++ )
			{
				// Running past the end of a shorter path ends the search with the prefix built so
				// far.
				if ( (i >= pathsArray[j].length) || (i >= pathsArray[j+1].length) )
				{
					return strRootFolder;
				}

				if (! bIsUnixPaths)
				{
					strCompareFrom = pathsArray[j][i].toLowerCase();
					strCompareTo   = pathsArray[j+1][i].toLowerCase();
				}
				else
				{
					strCompareFrom = pathsArray[j][i];
					strCompareTo   = pathsArray[j+1][i];
				}

				if ( strCompareFrom.compareTo( strCompareTo ) != 0 )
				{
					return strRootFolder;
				}
			}

			// For example, /home/a and /home/b split to [/, home, a] and [/, home, b]. The loop
			// builds / and then /home, adding no separator after the lone root, and stops when a
			// differs from b.
			if ( ( strRootFolder.compareTo( "" ) != 0 ) && ( (!bChangedPath) || (bChangedPath && (strRootFolder.length() > 1)) ) )
			{
				strRootFolder += strDirSeparator;
			}

			strRootFolder = strRootFolder + pathsArray[0][i];
		}

		return strRootFolder;
	}
	
	private static String[][] GetListFromPaths( String [] pathList, String strDirSeparator )
	{
		String [][]pathsArray = new String[ pathList.length ][];
		String strParam;
		String strSplit;
		for ( int j = 0 ; j < pathList.length ; j++ )
		{
			strParam = pathList[j];
			// prefix absolute unix paths so the leading separator yields a first element, replaced by "/" below
			boolean bUnixRoot = ( strDirSeparator.compareTo( "/" ) == 0 ) && pathList[j].startsWith( "/" );
			if ( bUnixRoot ) strParam = "INITIAL" + pathList[j];
			strSplit = strDirSeparator;
			// Backslash is escaped because split takes a regular expression.
			if ( strDirSeparator.compareTo( "\\" ) == 0 ) strSplit = "\\\\";
			pathsArray[j] = strParam.split( strSplit );

			if ( bUnixRoot ) pathsArray[j][0] = "/";
			
			if ( pathsArray[j].length > maxLevel ) maxLevel = pathsArray[j].length;
		}

		return pathsArray;
	}
}
