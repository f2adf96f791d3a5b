/*
 * Lists the local workspaces. Execute runs the list command, takes the workspaces from the parser
 * attached to that command, and stores them as an array for getLocalWorkspaces. IO errors become
 * PlasticException with the message appended, and until an execute succeeds the getter returns
 * null.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.WorkspaceInfoParser;

import java.io.IOException;
import java.util.List;

public class ListWorkspacesCommand
{
	private WorkspaceInfo[] mLocalWorkspaces = null;

	public ListWorkspacesCommand()
	{	
	}
	
    public void execute()
    	throws PlasticException
    {
    	try
    	{
    		internalexecute();
    	}
    	catch( IOException ex )
    	{
    		throw new PlasticException( "Error listing workspaces. IO error: " + ex.getMessage() );
    	}
    }
    
	private void internalexecute() 
    	throws PlasticException, IOException
	{
		PlasticCommand cmd = new PlasticCommand( CommandManager.LIST_WORKSPACES );
		PlasticShell.execute( cmd );
		
		// The cast requires the command's parser to be a WorkspaceInfoParser, else
		// ClassCastException escapes.
		WorkspaceInfoParser parser = (WorkspaceInfoParser) cmd.getParser();
		List lstInfo = parser.getWorkspaces();
		
		mLocalWorkspaces = new WorkspaceInfo[ lstInfo.size() ];
		mLocalWorkspaces = (WorkspaceInfo[]) lstInfo.toArray( mLocalWorkspaces );			
	}
	
	public WorkspaceInfo[] getLocalWorkspaces()
	{
		return mLocalWorkspaces;
	}
}
