/*
 * Looks up internal revision data for one path by running an ls command with a custom --format
 * string, then parsing its output with InternalRevInfoParser. The format asks for revision id,
 * parent revision id, a date, location and repository spec, separated by "def#_#sep" markers. The
 * first parsed entry is cast to InternalRevisionInfo and kept for getInternalRevInfo. That value
 * stays null until a run yields at least one entry.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.InternalRevisionInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.query.queryparsers.InternalRevInfoParser;

import java.io.IOException;
import java.util.ArrayList;

public class GetInternalRevisionInfoCommand
{
    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Constructors                                                                /////
    ///////////////////////////////////////////////////////////////////////////////////////

    public GetInternalRevisionInfoCommand(String filePath)
    {
        mPath = filePath;
        mParser = new InternalRevInfoParser();
        mRevInfo = null;
    }
    

    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Public methods                                                              /////
    ///////////////////////////////////////////////////////////////////////////////////////
    public void execute() throws PlasticException,IOException
    {
        execute(null);
    }


    public void execute(PlasticEphemeralShell shell) throws PlasticException,IOException
    {
        PlasticCommand pCommand = new PlasticCommand(CommandManager.LS_WITHOUT_PARAMS,
            mPath, new String[] {mPath, LS_FORMAT_PARAMETER });

        if (shell == null)
            PlasticShell.execute(pCommand);
        else
            shell.execute(pCommand);

        mParser.setContent(pCommand.getCommandOutput());

        ArrayList results = mParser.parse();

        // A null or empty parse leaves mRevInfo as it was, null on a first run, so callers must
        // check getInternalRevInfo for null. Entries after the first are ignored.
        if ((results == null) || (results.size() < 1))
            return;

        mRevInfo = (InternalRevisionInfo)results.get(0);
    }

    public InternalRevisionInfo getInternalRevInfo()
    {
        return mRevInfo;
    }


    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Private constants definitions                                               /////
    ///////////////////////////////////////////////////////////////////////////////////////
    private static final String LS_FORMAT_PARAMETER =
"--format={revid}def#_#sep{parentrevid}def#_#sep{1:yyyy'-'MM'-'dd'T'HH':'mm':'ss}def#_#sep{location}def#_#sep{repspec}";

    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Private fields                                                              /////
    ///////////////////////////////////////////////////////////////////////////////////////
    private String mPath;
    private InternalRevInfoParser mParser;
    private InternalRevisionInfo mRevInfo;
}
