package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.ProfileInfo;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.ProfileListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists client profiles; read getProfiles only after execute.
 */
public class ProfileListCommand
{
    /** Creates a new instance of a PROFILELIST command.
     * The command has to be executed after instantiating it.
     */
	public ProfileListCommand()
	{
		mParser = new ProfileListParser();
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
        // The toArray cast assumes the parser returns only ProfileInfo items.
        mProfiles = (ProfileInfo[]) mParser.parse().toArray(new ProfileInfo[0]);
    }

    /** Returns the array of profiles fetched when the command was executed.
     * 
     * @return The profiles in an array.
     */
    public ProfileInfo[] getProfiles()
    {
        // Returns null until execute has completed.
        return mProfiles;
    }

    /** Private fields and methods **/
    private PlasticCommand getCommand()
    {
        List<String> paramList = new ArrayList<String>();
        paramList.add("list");
        // The format string must stay in step with what ProfileListParser splits on.
        paramList.add("--format={user}def#_#sep{server}def#_#sep{workingmode}");

        return new PlasticCommand(
                79,
                paramList.toArray(new String[paramList.size()]));
    }

    private ProfileInfo[] mProfiles;
    private final ProfileListParser mParser;
}
