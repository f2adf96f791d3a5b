/*
 * Lists changed items under a base path by running the find-changed command from that path, with a
 * format whose two fields are joined by the def#_#sep marker. It parses the output into
 * ChangedInfo records with a FindChangedParser. execute must run before getChanged, which returns
 * null until then.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.ChangedInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.FindChangedParser;

import java.util.ArrayList;

/**
 * This command is used to get the set of changes (diffs) with respect to a each item on the contents of an original object.
 */
public class FindChangedCommand {

    private String mBasePath;
    
    private FindChangedParser mParser;
    private ChangedInfo[] mChanged;
    
    public FindChangedCommand(String basePath) {
        mBasePath = basePath;
        
        mParser = new FindChangedParser();
        mChanged = null;
    }

    public void execute() throws PlasticException {
        PlasticCommand command = new PlasticCommand(CommandManager.FINDCHANGED, mBasePath,
                new String[] { mBasePath, "--format={0}def#_#sep{1}" });
        
        PlasticShell.execute(command);
        
        mParser.setContent(command.getCommandOutput());
        
        ArrayList diffResults = mParser.parse();        
        // An empty result gives a zero-length array, and each call to execute replaces the earlier
        // result.
        mChanged = (ChangedInfo[]) diffResults.toArray(new ChangedInfo[diffResults.size()]);
    }

    public ChangedInfo[] getChanged() {
        return mChanged;
    }
    
}
