/*
 * Lists the repositories on a server. Execute runs the list command with a custom output format,
 * feeds the raw output to a parser this object owns, and stores the parsed entries as an array for
 * getRepositories. IO failures are rewrapped as PlasticException with the original message
 * appended, and the array stays null until an execute succeeds.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.RepositoryInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.ListRepositoriesParser;

import java.io.IOException;
import java.util.ArrayList;

public class ListRepositoriesCommand 
{
	private ListRepositoriesParser  mParser = null;
	
	private String mRepServer = "";
	
	private RepositoryInfo[] mRepositories = null;

	public ListRepositoriesCommand()
	{
		// An empty server string is passed through unchanged as the first command argument.
		this( "" );
	}	
	
	public ListRepositoriesCommand( String repServer )
	{
		mParser = new ListRepositoriesParser();

		mRepServer = repServer;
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
    		throw new PlasticException( "Error listing repositories. IO error: " + ex.getMessage() );
    	}
    }
    
	private void internalexecute() 
    	throws PlasticException, IOException
	{
        // The format places fields {0} to {3} of each entry between copies of this token, as in a,
        // token, b, token, c, token, d.
        String separatorToken = "def#_#sep";
        String customListFormat = "{0}" + separatorToken + "{1}" + separatorToken + "{2}" + separatorToken + "{3}";

        PlasticCommand cmd = new PlasticCommand( CommandManager.LIST_REPOSITORIES, 
                                                 new String[] { mRepServer, "--format=" + customListFormat } );
		PlasticShell.execute( cmd );
		
		mParser.setContent( cmd.getCommandOutput() );
		
		ArrayList lstInfo = mParser.parse();
		
		mRepositories = new RepositoryInfo[ lstInfo.size() ];
		// toArray fills the pre-sized array, so its length equals the parsed entry count; zero
		// entries give an empty array, not null.
		mRepositories = (RepositoryInfo[]) lstInfo.toArray( mRepositories );			
	}
	
	public RepositoryInfo[] getRepositories()
	{
		return mRepositories;
	}
}
