/*
 * Moves or renames an item by building a move command with source and destination arguments.
 * getCommand is public, so callers can obtain the command without executing it.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.ArrayList;

public class MoveCommand 
{
	private String mSource = "";
	private String mDestination = "";
	
	public MoveCommand( String source, String destination )
	{
		mSource = source;
		mDestination = destination;
	}
	
    public void execute() 
    	throws PlasticException
	{
		PlasticCommand cmd = getCommand();		
		PlasticShell.execute( cmd );
	}
        
	public PlasticCommand getCommand()
	{
		
		ArrayList args = new ArrayList();
		args.add( mSource );
		args.add( mDestination );
		
		// The source doubles as the command's path argument as well as its first parameter.
		return new PlasticCommand( 
						CommandManager.MOVE, 
						mSource, 
						(String[]) args.toArray( new String[ args.size() ] ) );
	}
}
