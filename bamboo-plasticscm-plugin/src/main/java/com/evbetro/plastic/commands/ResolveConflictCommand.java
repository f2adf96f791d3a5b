/*
 * Resolves one merge conflict by running the resolve-conflict command in a workspace and reading
 * the merge result from the command's parser. An instance holds the source spec, conflict number,
 * resolution code, optional resolution info, result files and extra options. Execute builds the
 * arguments, and getMergeResult returns what the last run produced. The static keepSource,
 * keepDestination and rename helpers each create a command with no extra options, execute it and
 * return its result.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.commontypes.merge.MergeResult;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.MergeParser;

import java.util.ArrayList;

public class ResolveConflictCommand 
{
	/**
	 * These prefixes are joined with values into single arguments, for example --conflict=3.
	 */
	private static final String NUMBER_CONFLICT_PARAM = "--conflict=";
	private static final String RESOLUTION_OPTION_PARAM = "--resolutionoption=";
	private static final String RESOLUTION_INFO_PARAM = "--resolutioninfo=";
	
	/**
	 * Option values sent for each resolution kind; getResultionOption maps the public codes below
	 * to them.
	 */
	private static final String RESOLUTION_OPTION_PARAM_VALUE_SRC = "src";
	private static final String RESOLUTION_OPTION_PARAM_VALUE_DST = "dst";
	private static final String RESOLUTION_OPTION_PARAM_VALUE_RENAME = "rename";

	/**
	 * Public resolution codes accepted by the constructor; any other value makes execute fail with
	 * a PlasticException.
	 */
	public static final int RESOLUTION_KEEP_SOURCE = 0;
	public static final int RESOLUTION_KEEP_DESTINATION = 1;
	public static final int RESOLUTION_RENAME = 2;

	private final WorkspaceInfo mWorkspaceInfo;
	private final String mMergeSourceSpec;
	private final String mMergeResultFile;
	private final String mSolvedConflictsFile;
	
	private final int mconflictToResolve;
	private final int mResolution;
	/**
	 * The rename helper sets this to the new file name, and the other helpers pass null, which
	 * omits the --resolutioninfo argument.
	 */
	private final String mResolutionInfo;
		
	/**
	 * Null until execute finishes; it is reset to null at the start of each execute, so a failed
	 * run leaves no earlier result behind.
	 */
	private MergeResult mResult;
	private String[] mMergeOptions;
 
	public ResolveConflictCommand( WorkspaceInfo wi, 
			                       String sourceToMerge,
			                       int conflictToResolve,
			                       int resolution,
			                       String resolutionInfo,
			                       String mergeResultFile,
			                       String solvedConflictsFile,
			                       String[] mergeOptions )
	{
		mWorkspaceInfo 	 = wi;
		mMergeSourceSpec = sourceToMerge;

		mconflictToResolve = conflictToResolve;
		mResolution		 	 = resolution;
		mResolutionInfo		 = resolutionInfo;
		
		mMergeResultFile     = mergeResultFile;
		mSolvedConflictsFile = solvedConflictsFile;
		mMergeOptions        = mergeOptions;
	}
	
	public void execute() 
		throws PlasticException
	{
		mResult = null;

		ArrayList listParams = new ArrayList();
		
		listParams.add( mMergeSourceSpec );
		
		// Argument order is source, conflict number, option, optional info, result files, then
		// extra options. For example, keepDestination on conflict 2 gives [src, --conflict=2,
		// --resolutionoption=dst, --mergeresultfile=r, --solvedconflictsfile=s].
		listParams.add( NUMBER_CONFLICT_PARAM + mconflictToResolve );
		// getResultionOption throws for an unknown code before the command is built, so nothing
		// runs for a bad resolution.
		listParams.add( RESOLUTION_OPTION_PARAM + getResultionOption() );
		
		if ( mResolutionInfo != null )
		{
			listParams.add( RESOLUTION_INFO_PARAM + mResolutionInfo );
		}

        // A null options array throws NullPointerException in the loop below; the static helpers
        // avoid this by passing an empty array.
        listParams.add( "--mergeresultfile=" + mMergeResultFile );		
        listParams.add( "--solvedconflictsfile=" + mSolvedConflictsFile );        

        // Pass in any additional merge options        
        for ( int i = 0; i < mMergeOptions.length; i++ )
        {
        	listParams.add( mMergeOptions[i] );
        }		
		
		PlasticCommand cmd = new PlasticCommand( CommandManager.RESOLVE_CONFLICT,
												 mWorkspaceInfo.getClientPath(),
												 (String[]) listParams.toArray( new String[ listParams.size() ] ) );
		
		PlasticShell.execute( cmd );
		
		// The cast expects the command to carry a MergeParser, and the result is stored only if
		// the shell call above returned without throwing.
		mResult = ( (MergeParser) cmd.getParser() ).getMergeResult();
	}
	
	public MergeResult getMergeResult()
	{
		return mResult;
	}

	public static MergeResult keepSource( WorkspaceInfo wi, 
										  String sourceToMerge, 											  
										  int conflictToResolve,
										  String mergeResultFile,
										  String solvedConflictsFile )
	throws PlasticException
	{
		return resolveConflict( wi, 
							 	sourceToMerge, 							 	 			 						 	
							 	conflictToResolve, 
							 	RESOLUTION_KEEP_SOURCE, 
							 	null,
							 	mergeResultFile,
							 	solvedConflictsFile );
	}
		
	public static MergeResult keepDestination( WorkspaceInfo wi, 
											   String sourceToMerge,
											   int conflictToResolve,
											   String mergeResultFile,
											   String solvedConflictsFile )
	throws PlasticException
	{
		return resolveConflict( wi, 
							 	sourceToMerge,
							 	conflictToResolve, 
							 	RESOLUTION_KEEP_DESTINATION, 
							 	null,						 	
							 	mergeResultFile,
							 	solvedConflictsFile );

	}	

	public static MergeResult rename( WorkspaceInfo wi, 
									  String sourceToMerge,
									  int conflictToResolve,
			                          String newFilename,
			                          String mergeResultFile,
			                          String solvedConflictsFile )
	throws PlasticException
	{
		return resolveConflict( wi, 
							 	sourceToMerge,
							 	conflictToResolve, 
							 	RESOLUTION_RENAME, 
							 	newFilename,							 	
							 	mergeResultFile,
							 	solvedConflictsFile );
	}	
	
	/**
	 * Maps the public code to its option value; for example, RESOLUTION_RENAME (2) becomes rename.
	 */
	private String getResultionOption()
		throws PlasticException
	{
		switch( mResolution )
		{
			case RESOLUTION_KEEP_SOURCE:
				return RESOLUTION_OPTION_PARAM_VALUE_SRC;
			case RESOLUTION_KEEP_DESTINATION:
				return RESOLUTION_OPTION_PARAM_VALUE_DST;
			case RESOLUTION_RENAME:
				return RESOLUTION_OPTION_PARAM_VALUE_RENAME;
			default:
				throw new PlasticException( "Invalid resolution: " + mResolution );
		}
	}
	
	private static MergeResult resolveConflict( WorkspaceInfo wi, 
	            					            String sourceToMerge,
	            					            int conflictToResolve,
												int resolution,
												String resolutionInfo,
												String mergeResultFile,
												String solvedConflictsFile )
										  
	throws PlasticException
	{
		// Each call builds a new instance, and the empty options array means only the essential
		// arguments are sent.
		ResolveConflictCommand cmd = new ResolveConflictCommand( wi, 
				                                                 sourceToMerge, 
				                                                 conflictToResolve, 
				                                                 resolution, 
				                                                 resolutionInfo, 
				                                                 mergeResultFile,
				                                                 solvedConflictsFile,
				                                                 new String[0] );
		cmd.execute();
		
		return cmd.getMergeResult();
	}

}
