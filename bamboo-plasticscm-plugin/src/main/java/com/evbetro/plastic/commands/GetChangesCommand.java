/*
 * Runs a GET_CHANGES command under a base path and returns the list of changes parsed from its
 * output. The int options are a bit mask: each single-bit flag maps to one command-line switch,
 * and addOptions appends the switch for every set bit after the base path. The composite constants
 * combine several flags for common queries. Callers either run execute and then read getChanges,
 * or use a static getChanges helper that does both in one call.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.ChangesParser;

import java.util.ArrayList;
import java.util.List;

public class GetChangesCommand
{

    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Public constants                                                            /////
    ///////////////////////////////////////////////////////////////////////////////////////
    public static final int FIND_ADDED = 1;
    public static final int FIND_DELETED = 2;
    public static final int FIND_MOVED = 4;
    public static final int FIND_CHECKOUTS = 8;
    public static final int FIND_COPIED = 16;
    public static final int FIND_REPLACED = 32;
    public static final int FIND_CHANGED = 64;
    public static final int FIND_PRIVATES = 128;
    public static final int FIND_LOCALLY_DELETED = 256;
    public static final int CALCULATE_LOCAL_MOVES = 512;
    public static final int SHOW_IGNORED = 1024;
    public static final int CUT_IGNORED = 2048;
    /**
     * From here the values are written in hex. 0x1000 is 4096 and 0x2000 is 8192, so the flags
     * keep doubling and each one still has its own bit.
     */
    public static final int FIND_DIR_WITH_CHANGES = 0x1000;
    public static final int INCLUDE_REVID = 0x2000;

    /**
     * 63 = 1+2+4+8+16+32, which covers added, deleted, moved, checkouts, copied and replaced. It
     * leaves out changed (64) and privates (128).
     */
    public static final int FIND_CONTROLLED_CHANGES = 63;
    /**
     * 1023 sets the ten lowest bits, FIND_ADDED through CALCULATE_LOCAL_MOVES. It does not include
     * SHOW_IGNORED (1024) or any higher flag.
     */
    public static final int FIND_ALL_CHANGES = 1023;
    /**
     * 9215 = 1023 + 8192, which is FIND_ALL_CHANGES plus INCLUDE_REVID.
     */
    public static final int FIND_ALL_CHANGES_WITH_REVID = 9215;
    /**
     * 255 covers FIND_ADDED through FIND_PRIVATES (bits 1 to 128) and excludes locally deleted
     * files and local moves.
     */
    public static final int FIND_STATUS_CHANGES = 255;
    /**
     * The two flags are distinct bits, so their sum equals their bitwise OR: 1024 + 2048 = 3072.
     */
    public static final int SHOW_CUT_IGNORED = SHOW_IGNORED + CUT_IGNORED;
    
    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Constructors                                                                /////
    ///////////////////////////////////////////////////////////////////////////////////////

    public GetChangesCommand(String basePath, int options)
    {
        mBasePath = basePath;
        mOptions = options;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Public methods                                                              /////
    ///////////////////////////////////////////////////////////////////////////////////////

    public void execute() throws PlasticException
    {
        execute(null);
    }

    public void execute(PlasticEphemeralShell shell) throws PlasticException
    {
        // Cleared first, so a shell exception does not leave the previous run's list in place.
        mResult = null;

        ArrayList parameters = new ArrayList();

        // The base path is also passed as the command's path argument, so it is the first
        // parameter and the location the command runs against.
        parameters.add(mBasePath);
        
        addOptions(parameters);
     
        PlasticCommand pCommand = new PlasticCommand(CommandManager.GET_CHANGES,
            mBasePath, (String[])parameters.toArray(new String[parameters.size()]));

        if (shell == null)
            PlasticShell.execute(pCommand);
        else
            shell.execute(pCommand);

        // The parser is cast to ChangesParser; any other parser type on GET_CHANGES would throw
        // ClassCastException here.
        mResult = ((ChangesParser)pCommand.getParser()).getChanges();
    }

    public List getChanges()
    {
        return mResult;
    }

    public static List getChanges(String basePath, int options) throws PlasticException
    {
        GetChangesCommand getChangesCommand = new GetChangesCommand(basePath, options);
        getChangesCommand.execute();

        return getChangesCommand.getChanges();
    }

    public static List getChanges(String basePath, int options, PlasticEphemeralShell shell) throws PlasticException
    {
        GetChangesCommand getChangesCommand = new GetChangesCommand(basePath, options);
        getChangesCommand.execute(shell);

        return getChangesCommand.getChanges();
    }


    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Private constants definitions                                               /////
    ///////////////////////////////////////////////////////////////////////////////////////
    private static final String FIND_AD_CM_PARAM = "--added";
    private static final String FIND_CO_CM_PARAM = "--checkout";
    private static final String FIND_CP_CM_PARAM = "--copied";
    private static final String FIND_RP_CM_PARAM = "--replaced";
    private static final String FIND_DE_CM_PARAM = "--deleted";
    private static final String FIND_MV_CM_PARAM = "--moved";
    private static final String FIND_CH_CM_PARAM = "--changed";
    private static final String FIND_LD_CM_PARAM = "--localdeleted";
    private static final String FIND_LM_CM_PARAM = "--localmoved";
    private static final String FIND_PR_CM_PARAM = "--private";
    private static final String SHOW_IG_CM_PARAM = "--ignored";
    private static final String CUT_IG_CM_PARAM = "--cutignored";
    private static final String FIND_DIR_WITH_CHANGES_PARAM = "--dirwithchanges";

    private static final String INCLUDE_PARENT_REVID_PARAM = "--includeRevId";
    
    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Private methods                                                             /////
    ///////////////////////////////////////////////////////////////////////////////////////
    
    private void addOptions(ArrayList parameters)
    {
        // Switches are appended in bit order. For options FIND_ADDED | FIND_CHECKOUTS (9), the
        // parameters become [basePath, "--added", "--checkout"]. With options 0, only the base
        // path is passed.
        if (containsOption(FIND_ADDED))
            parameters.add(FIND_AD_CM_PARAM);
        if (containsOption(FIND_DELETED))
            parameters.add(FIND_DE_CM_PARAM);
        if (containsOption(FIND_MOVED))
            parameters.add(FIND_MV_CM_PARAM);
        if (containsOption(FIND_CHECKOUTS))
            parameters.add(FIND_CO_CM_PARAM);
        if (containsOption(FIND_COPIED))
            parameters.add(FIND_CP_CM_PARAM);
        if (containsOption(FIND_REPLACED))
            parameters.add(FIND_RP_CM_PARAM);
        if (containsOption(FIND_CHANGED))
            parameters.add(FIND_CH_CM_PARAM);
        if (containsOption(FIND_PRIVATES))
            parameters.add(FIND_PR_CM_PARAM);
        if (containsOption(FIND_LOCALLY_DELETED))
            parameters.add(FIND_LD_CM_PARAM);
        if (containsOption(CALCULATE_LOCAL_MOVES))
            parameters.add(FIND_LM_CM_PARAM);
        if (containsOption(SHOW_IGNORED))
            parameters.add(SHOW_IG_CM_PARAM);
        if (containsOption(CUT_IGNORED))
            parameters.add(CUT_IG_CM_PARAM);
        if (containsOption(FIND_DIR_WITH_CHANGES))
            parameters.add(FIND_DIR_WITH_CHANGES_PARAM);
        if (containsOption(INCLUDE_REVID))
            parameters.add(INCLUDE_PARENT_REVID_PARAM);
    }

    /**
     * Checks that every bit of the argument is set in mOptions. For example, with options 63 and
     * FIND_CHANGED (64), 63 & 64 = 0, so the result is false. Passing a composite value would need
     * all of its bits set.
     */
    private boolean containsOption(int option)
    {
        return (mOptions & option) == option;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Private fields.
    ///////////////////////////////////////////////////////////////////////////////////////

    private final String mBasePath;
    private final int mOptions;
    
    /**
     * Raw list from the parser; it is null before execute and after a failed run.
     */
    private List mResult;
}
