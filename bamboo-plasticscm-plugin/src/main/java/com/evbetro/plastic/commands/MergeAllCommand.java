package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.ArrayList;

/**
 * Runs a merge from a source spec in the given workspace and passes the result-file and
 * solved-conflicts-file paths. Subclasses extend the argument list by overriding
 * getMergeParameters.
 */
public class MergeAllCommand
{
	private final WorkspaceInfo mWorkspaceInfo;
	private final String mMergeSourceSpec;
	private final String mMergeResultFile;
	private final String mSolvedConflictsFile;
	private String[] mMergeOptions;
	
	/**
	 * The five-argument constructor leaves this null.
	 */
	private INotifier mNotifier = null;
	
	/**
	 * Instantiate a merge all command
	 * 
	 * @param wi				The WorkspaceInfo that describes the workspace in where the merge
	 * 							will play 
	 * @param sourceToMerge 	The spec of the object to merge changes from
	 * 
	 */
	public MergeAllCommand( WorkspaceInfo wi, 
							String sourceToMerge,
							String mergeResultFile,
							String solvedConflictsFile,							
							String[] mergeOptions )
	{
		this( wi, 
			  sourceToMerge,
			  mergeResultFile,
			  solvedConflictsFile,
			  mergeOptions,
			  null );
	}
	
	/**
	 * Instantiate a merge all command
	 * 
	 * @param wi				The WorkspaceInfo that describes the workspace in where the merge
	 * 							will play 
	 * @param sourceToMerge 	The spec of the object to merge changes from
	 * @param notifier			A notifier attached to the executed command
     *
	 */
	public MergeAllCommand( WorkspaceInfo wi, 
							String sourceToMerge,
							String mergeResultFile,
							String solvedConflictsFile,							
							String[] mergeOptions,
		    			    INotifier notifier )
	{
		mWorkspaceInfo 		= wi;
		mMergeSourceSpec 	= sourceToMerge;
		mMergeResultFile 	= mergeResultFile;
		mSolvedConflictsFile = solvedConflictsFile;

		mMergeOptions    	= mergeOptions;
		mNotifier 			= notifier;
	}

	public void execute() 
		throws PlasticException
	{
		// mWorkspaceInfo must be non-null, because its client path is read here.
		PlasticCommand cmd = new PlasticCommand( CommandManager.DOMERGE,
												 mWorkspaceInfo.getClientPath(),
												 getMergeParameters() );

		cmd.setNotifier( mNotifier );
		
		PlasticShell.execute( cmd );
	}
    
    /**
     * Subclasses override this to append arguments after the essential ones. The array is passed
     * to the command in this order.
     */
    protected String[] getMergeParameters()
    {
        ArrayList list = getEssentialMergeParameters();        
        return (String[]) list.toArray( new String[ list.size() ] );
    }
    
    /**
     * Fixed order: source spec, --mergeresultfile=, --solvedconflictsfile=, then options.
     * mMergeOptions must be non-null, so pass an empty array for none. A null file path becomes
     * the literal text "null".
     */
    protected ArrayList getEssentialMergeParameters()
    {
        ArrayList list = new ArrayList();
        
        // Merge source
        list.add( mMergeSourceSpec );
        
        // Merge result file
        list.add( "--mergeresultfile=" + mMergeResultFile );
        
        // Solved conflicts 
        list.add( "--solvedconflictsfile=" + mSolvedConflictsFile );
        
        // Pass in any additional merge options        
        for ( int i = 0; i < mMergeOptions.length; i++ )
        {
            list.add( mMergeOptions[i] );
        }
         
        return list;        
    }
}
