/*
 * Removes an item from version control by building a remove command for one path and running it at
 * that path. getCommand lets callers build the command without executing it.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.ArrayList;

public class RemoveCommand 
{
	private String 	 mPath = "";
	private boolean mDeleteOnDisk = false;
	
    public RemoveCommand( String path, boolean deleteOnDisk )
    {
    	mPath = path;
    	mDeleteOnDisk = deleteOnDisk;
    }
    
    public void execute() 
    	throws PlasticException    	
    {
   		PlasticCommand cmd = getCommand();
   		PlasticShell.execute( cmd );
    }
    
    public PlasticCommand getCommand()
    {
        ArrayList param = new ArrayList();
        
        param.add( mPath );
        
        // Unless deletion on disk is requested, --nodisk is appended: path a with false gives [a,
        // --nodisk], and with true just [a].
        if ( !mDeleteOnDisk ) param.add( "--nodisk" );
        
        return new PlasticCommand( 
        						CommandManager.REMOVE, 
        						mPath, 
        						(String[]) param.toArray( new String[ param.size() ] ) );
    }
}
