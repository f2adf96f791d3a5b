/*
 * Diffs an object spec on its own, or a base spec against an object spec, by running the diff
 * command from an empty path and parsing its output into DiffInfo records with a DiffParser.
 * Either execute runs the command through the shared PlasticShell or a supplied
 * PlasticEphemeralShell, then stores the parsed array that getResultDiffs returns. Before execute
 * runs, getResultDiffs returns null.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.DiffInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.DiffParser;
import com.evbetro.plastic.query.DateFormatParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * This command is used to get the differences between 2 objects (files or dirs) and the contents of an original object.
 */
public class DiffCommand {

    private String mBaseObjectSpec;
    private String mObjectSpec;
    private boolean mbForApplying;
    
    private DiffParser mParser;
    private DiffInfo[] mDiffResult;
    
    public DiffCommand(String objectSpec) {
        // The single-spec form passes no base spec and no --forapplying switch.
        this(null, objectSpec, false);
    }

    public DiffCommand(String baseSpec, String objectSpec, boolean bForApplying) {
        mBaseObjectSpec = baseSpec;
        mObjectSpec = objectSpec;
        mbForApplying = bForApplying;
        
        mParser = new DiffParser();
        mDiffResult = null;
    }

    public void execute() throws PlasticException {
        execute(null);
    }

    public void execute(PlasticEphemeralShell shell) throws PlasticException {
        PlasticCommand command = new PlasticCommand(CommandManager.DIFF, "", getParams());
        
        if(shell == null) 
            PlasticShell.execute(command);
        else
            shell.execute(command);
        
        mParser.setContent(command.getCommandOutput());
        
        ArrayList diffResults = mParser.parse();
        
        // An empty parse gives a zero-length array rather than null.
        mDiffResult = (DiffInfo[]) diffResults.toArray(new DiffInfo[diffResults.size()]);
    }

    public DiffInfo[] getResultDiffs() {
        return mDiffResult;
    }
    
    /*
     * Attributes for 2 items (fil/dir):
     * type|P|C status|P|T reviewid|P revparentid|P revbaseid|P repository|P path|P srcpath|P protection|P srcprot|P owner|P date
     */
    private String[] getParams() {
        List<String> params = 
            new ArrayList<String>();
        
        // Type and status sit side by side with no separator between them, and every other field
        // is separated by a space.
        params.add("--format={type}{status} {revid} {parentrevid} {baserevid} {repository} {path} {srccmpath} {fsprotection} {srcfsprotection} {owner} {date}");
        params.add("--repositorypaths");
        
        if(mbForApplying)
            params.add("--forapplying");
        
        // Argument order matters: the optional base spec comes before the date-format parameter,
        // and the object spec always comes last.
        if(mBaseObjectSpec != null)
            params.add(mBaseObjectSpec);
        
        params.add(DateFormatParameter.getDateFormatParameter());
        params.add(mObjectSpec);
        
        return (String[]) params.toArray(new String[params.size()]);
    }
    
}
