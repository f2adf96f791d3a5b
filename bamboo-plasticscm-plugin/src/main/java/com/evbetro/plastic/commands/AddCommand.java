/*
 * Builds an ADD command for one path and runs it either on the static PlasticShell or on a
 * caller-supplied ephemeral shell. Both execute overloads build the command through getCommand, so
 * it is the same whichever shell runs it, and nothing is kept after the run.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.ArrayList;

public class AddCommand
{

    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Constructors                                                                /////
    ///////////////////////////////////////////////////////////////////////////////////////
    
    public AddCommand(String path)
    {
        mPath = path;
    }
    
    
    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Public methods                                                              /////
    ///////////////////////////////////////////////////////////////////////////////////////

    public void execute()  throws PlasticException
    {
        PlasticShell.execute(getCommand());
    }

    public void execute(PlasticEphemeralShell shell)  throws PlasticException
    {
        shell.execute(getCommand());
    }

    /**
     * The path is passed twice: as the PlasticCommand's second argument, the slot other commands
     * here fill with a working or execution path, and as the only entry in the parameter array. No
     * check is made for a null or empty path.
     */
    public PlasticCommand getCommand()
    {
        ArrayList parameters = new ArrayList();

        parameters.add(mPath);

        return new PlasticCommand(CommandManager.ADD,
            mPath, (String[])parameters.toArray(new String[parameters.size()]));
    }


    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Private fields.
    ///////////////////////////////////////////////////////////////////////////////////////
    private String mPath;


}
