/*
 * Fetches the changeset log of a workspace. Execute builds optional range arguments, runs the log
 * command at the workspace's client path with two line markers set, then parses the captured
 * output with its own LogParser and returns the parsed list.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.LogParser;

import java.util.ArrayList;

public class LogCommand 
{
	private String mFromChangeset = null;
	private String mToChangeset = null;
	
	private WorkspaceInfo mWorkspaceInfo;
	
	private LogParser mParser;
	
	public LogCommand( WorkspaceInfo wkInfo )
	{
		this( wkInfo, null, null );
	}
	
	public LogCommand( WorkspaceInfo wkInfo, String maxChangeset )
	{
		this( wkInfo, maxChangeset, null );
	}	
	
	public LogCommand( WorkspaceInfo wkInfo, String maxChangeset, String minChangeset )
	{
		mWorkspaceInfo = wkInfo;
		// The maximum changeset is stored as the from value and sent as --from, while the minimum
		// is sent as a plain argument; both null means no range arguments.
		mFromChangeset = maxChangeset;
		mToChangeset = minChangeset;
		
		mParser = new LogParser();
	}
	
	public ArrayList execute() 
    	throws PlasticException 
	{
		ArrayList listParams = new ArrayList();
		
		
		// The plain argument is added first, so with both set the list is, for example, [minCs,
		// --from=maxCs].
		if ( mToChangeset != null )
		{
			listParams.add( mToChangeset );
		}
		if ( mFromChangeset != null )
		{
			listParams.add( "--from=" + mFromChangeset );
		}
		
		PlasticCommand cmd = new PlasticCommand( CommandManager.LOG, mWorkspaceInfo.getClientPath(), 
											    		    (String[]) listParams.toArray( new String[ listParams.size() ] ) );
		cmd.setLineBounds( "start@_@line", "new@_@line" );
		
		PlasticShell.execute( cmd );
		
		mParser.setContent( cmd.getCommandOutput() );
		
		return mParser.parse();
	}
}
