/*
 * Restricts a merge to given paths by reusing the parent merge command and appending the paths
 * after its essential parameters. Those are the source, result file, solved-conflicts file and
 * merge options. Only getMergeParameters is overridden, and the inherited execute picks up this
 * override.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.INotifier;

import java.util.ArrayList;

public class MergePathsCommand extends MergeAllCommand
{
    private String[] cmPaths;

    public MergePathsCommand( WorkspaceInfo wi, 
                              String sourceToMerge,
                              String mergeResultFile,
                              String solvedConflictsFile,
                              String[] mergeOptions,
                              String[] paths )
    {
        super( wi, sourceToMerge, mergeResultFile, solvedConflictsFile, mergeOptions );
        cmPaths = paths;
    }   
	
    public MergePathsCommand( WorkspaceInfo wi, 
    						  String sourceToMerge,
							  String mergeResultFile,
							  String solvedConflictsFile,
							  String[] mergeOptions,
							  String[] paths,
				    		  INotifier notifier )
    {
        super( wi, sourceToMerge, mergeResultFile, solvedConflictsFile, mergeOptions, notifier );
        cmPaths = paths;
    }	
    
    @Override
    protected String[] getMergeParameters()
    {
        // Paths come last, for example [src, --mergeresultfile=r, --solvedconflictsfile=s, opt,
        // p1, p2]; a null paths array throws NullPointerException in the loop below.
        ArrayList list = getEssentialMergeParameters();  
        
        for ( int i = 0; i < cmPaths.length; i++ )
        {
            list.add( cmPaths[i] );            
        }
        
        return (String[]) list.toArray( new String[ list.size() ] );
    }
    

}
