/*
 * Lists the paths of checked-out items in a workspace by running the find-checkout command from
 * the workspace's client path, targeting that same path. It then turns the FindCheckoutParser
 * output into a string array. execute must run before getCheckedOutItemPaths, which returns null
 * until then.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.FindCheckoutParser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This command return the items that are currently checked-out in the workspace.
 */
public class FindCheckoutCommand
{
    private WorkspaceInfo mWorkspaceInfo;
    private FindCheckoutParser mParser = null;
    private String[] mPathsCO;
    
    public FindCheckoutCommand(WorkspaceInfo workspaceInfo) {
        mWorkspaceInfo = workspaceInfo;
        mParser = new FindCheckoutParser();
        mPathsCO = null;
    }

    public void execute() throws PlasticException, IOException
    {
        PlasticCommand command = new PlasticCommand(CommandManager.FINDCO, mWorkspaceInfo.getClientPath(),
                new String[] { mWorkspaceInfo.getClientPath() });
        
        PlasticShell.execute(command);
        mParser.setContent(command.getCommandOutput());
        
        ArrayList result = mParser.parse();
        // The parsed list is copied into a String array, which is zero-length when the parser
        // returns no entries.
        mPathsCO = (String[]) result.toArray(new String[result.size()]);
    }
    
    public String[] getCheckedOutItemPaths()
    {
        return mPathsCO;
    }
}
