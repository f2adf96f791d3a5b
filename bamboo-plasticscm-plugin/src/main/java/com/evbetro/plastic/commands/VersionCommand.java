package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.VersionParser;

import java.util.ArrayList;

/**
 * Reads the client version. getVersion stays "" if the output parses to nothing.
 */
public class VersionCommand
{
    /** Creates a new instance of a VERSION command.
     * The command has to be executed after instantiating it.
     * 
     */
    public VersionCommand()
    {
        mParser = new VersionParser();
    }

    /** Executes the command by calling the Plastic Client and parsing the response.
     * @throws PlasticException
     */
    public void execute() throws PlasticException
    {
        execute(null);
    }

    /** Executes the command using a given shell.
     * 
     * @param primaryShell The shell to use.
     * @throws PlasticException
     */
    public void execute(PlasticEphemeralShell primaryShell) throws PlasticException
    {
        PlasticCommand cmd = getCommand();
        if (primaryShell == null)
            PlasticShell.execute(cmd);
        else
            primaryShell.execute(cmd);
        
        mParser.setContent(cmd.getCommandOutput());
        ArrayList versionInfo = mParser.parse();
        // Only the first parsed line is kept; any further lines are ignored.
        if(!versionInfo.isEmpty())
            mVersion = versionInfo.get(0).toString();
    }

    public String getVersion(){ return mVersion; }
    
    /** Private fields and methods **/
    private PlasticCommand getCommand()
    {
        return new PlasticCommand(CommandManager.VERSION);
    }
    
    private String mVersion = "";
    private final VersionParser mParser;
}
