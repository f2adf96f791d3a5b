/*
 * Renames a branch by running the rename command from a given execution path, passing the old
 * branch spec and the new name as its two arguments. The public method is named Execute with a
 * capital E.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.io.IOException;

public class RenameBranchCommand 
{
    private String mOldBranchNameSpec = "";
    private String mNewBranchName = "";
    private String mExecutionPath = "";
    
    public RenameBranchCommand( String oldBranchNameSpec,				// old branch name
    						    String newBranchName, 					// new branch name
    						    String executionPath )					// execution path
    {
        mOldBranchNameSpec = oldBranchNameSpec;
        mNewBranchName     = newBranchName;
        mExecutionPath     = executionPath;        
    }

    /**
     * This method execute the process
     */
    public void Execute()
    	throws PlasticException, IOException
    {
        // The old spec comes before the new name in the argument array, and the execution path is
        // the command's path argument.
        PlasticCommand cmd = new PlasticCommand( CommandManager.RENAME_BRANCH,
                						         mExecutionPath, 
                						         new String[] { mOldBranchNameSpec, mNewBranchName } );
        
        PlasticShell.execute( cmd );
    }
}
