/*
 * Gets a workspace selector for a point in time. The date is formatted into an --atdate argument
 * and the selector command runs at the workspace's client path. A new GetSelectorParser then
 * parses the output string, and the selector text is returned.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.GetSelectorParser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ManipulateSelectorCommand
{
    private WorkspaceInfo mWorkspaceInfo = null;
    private Date mDate = null;
    
    public ManipulateSelectorCommand( WorkspaceInfo wkInfo, Date date )
    {
        mWorkspaceInfo = wkInfo;
        mDate = date;
    }
    
    public String execute() 
        throws PlasticException
    {
        PlasticCommand cmd = new PlasticCommand( CommandManager.MANIPULATE_SELECTOR,
                                                 mWorkspaceInfo.getClientPath(),
                                                 buildCommandParameters( mDate ) );

        GetSelectorParser parser = new GetSelectorParser();
        
        PlasticShell.execute( cmd );
        
        parser.parse( cmd.getCommandOutputStr(), null, true );
                
        return parser.getSelector();
    }
    
    private String[] buildCommandParameters( Date date )
    {
    
        // The quoted literals keep the dashes, T and colons fixed, giving a four-digit year,
        // two-digit month and day, 24-hour hour, minute and second. It uses the default time zone
        // and adds no zone marker or milliseconds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss");
        
        StringBuffer sb = new StringBuffer();
        
        sb.append( "--atdate=" );
        sb.append( df.format( date ) );
        
        return new String[] { sb.toString() };
    }
}
