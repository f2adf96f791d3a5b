/*
 * Creates an attribute by running a CREATE_ATTRIBUTE command. Its only parameter is a spec that
 * SetAttributeCommand.getAttrNameSpec builds from the attribute, repository and server names. It
 * always runs on the static PlasticShell, and no path argument is passed to the command.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

public class CreateAttributeCommand
{
    public CreateAttributeCommand(String attrName,
        String repName,
        String repServer)
    {
        mAttrName = attrName;
        mRepName = repName;
        mRepServer = repServer;
    }
    
    public void execute() throws PlasticException
    {
        String[] parameters = getParameters();
        PlasticCommand pCommand = new PlasticCommand(CommandManager.CREATE_ATTRIBUTE,
            parameters);
        PlasticShell.execute(pCommand);
    }
    
    private String[] getParameters()
    {
        return new String[] { SetAttributeCommand.getAttrNameSpec(
            mAttrName, mRepName, mRepServer) };
    }

    String mAttrName;
    String mRepName;
    String mRepServer;
}
