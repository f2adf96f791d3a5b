/*
 * Gathers data on checked-out items in a workspace by running the find-checkout command on the
 * client path, with a format of two fields joined by the def#_#sep marker. It parses the output
 * into CheckoutInfo records with a FindCheckoutInfoParser. execute must run before getCheckedOut,
 * which returns null until then.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.CheckoutInfo;
import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.FindCheckoutInfoParser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This command return the data for the items that are currently checked-out in the workspace.
 */
public class FindCheckoutInfoCommand {

    private WorkspaceInfo mWorkspaceInfo;
    private FindCheckoutInfoParser mParser;
    private CheckoutInfo[] mCheckedOut;

    public FindCheckoutInfoCommand(WorkspaceInfo workspaceInfo) {
        mWorkspaceInfo = workspaceInfo;
        mParser = new FindCheckoutInfoParser();
        mCheckedOut = null;
    }

    public void execute() throws PlasticException, IOException
    {
        // The client path serves both as the working directory and as the argument naming where to
        // search.
        String wkPath = mWorkspaceInfo.getClientPath();
        
        PlasticCommand command = new PlasticCommand(CommandManager.FINDCO, wkPath, 
                new String[] { wkPath, "--format={4}def#_#sep{7}" });

        PlasticShell.execute(command);
        
        mParser.setContent(command.getCommandOutput());
        
        ArrayList result = mParser.parse();
        // An empty parse gives a zero-length array, and each call to execute replaces the earlier
        // result.
        mCheckedOut = (CheckoutInfo[]) result.toArray(new CheckoutInfo[result.size()]);
    }

    public CheckoutInfo[] getCheckedOut() {
        return mCheckedOut;
    }
}
