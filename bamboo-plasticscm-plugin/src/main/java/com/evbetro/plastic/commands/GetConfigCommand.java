/*
 * Reads one configuration value by running a GETCONFIG command with the key as its only parameter.
 * The command's output is then parsed by the GetConfigParser created in the constructor. The first
 * parsed entry, converted to a string, becomes the value returned by getParameterValue, so execute
 * must run first or the getter returns null. With no shell given, the command runs on the static
 * PlasticShell.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.GetConfigParser;

import java.io.IOException;
import java.util.ArrayList;

public class GetConfigCommand
{

    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Constructors                                                                /////
    ///////////////////////////////////////////////////////////////////////////////////////

    public GetConfigCommand(String parameterKey)
    {
        // One parser per instance, reused by every execute on this object; each run resets its
        // content with the new output.
        mParser = new GetConfigParser();

        mConfigKey = parameterKey;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Public methods                                                              /////
    ///////////////////////////////////////////////////////////////////////////////////////

    public void execute() throws PlasticException, IOException
    {
        execute(null);
    }


    public void execute(PlasticEphemeralShell shell) throws PlasticException, IOException
    {
        PlasticCommand pCommand = new PlasticCommand(CommandManager.GETCONFIG,
            new String[]{mConfigKey});
        if (shell == null)
        {
            PlasticShell.execute(pCommand);
        }
        else
        {
            shell.execute(pCommand);
        }
        mParser.setContent(pCommand.getCommandOutput());

        ArrayList results = mParser.parse();

        // If nothing is parsed, mConfigValue is not touched. It stays null on a first run, or
        // keeps the value from an earlier execute of the same instance.
        if (results.size() == 0)
        {
            return;
        }

        // Only the first entry is used; any further entries are ignored.
        mConfigValue = results.get(0).toString();
    }


    ///////////////////////////////////////////////////////////////////////////////////
    ////// Public methods.
    ///////////////////////////////////////////////////////////////////////////////////
    public String getParameterValue()
    {
        return mConfigValue;
    }


    ///////////////////////////////////////////////////////////////////////////////////
    ////// Private fields.
    ///////////////////////////////////////////////////////////////////////////////////
    private GetConfigParser mParser = null;
    private String mConfigKey;
    private String mConfigValue;

}
