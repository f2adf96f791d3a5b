/*
 * Holds a command name, its argument array and a flag saying whether the connection must be
 * checked before the command runs; all three are fixed at construction.
 */
package com.evbetro.plastic.core;

import com.evbetro.plastic.core.parsers.IOutputParser;

class CoreCommand
{
    public CoreCommand(String sCommandName, String[] sCommandParameters)
    {
        // The two-argument form leaves the connection check off.
        this(sCommandName, sCommandParameters, false);
    }

    public CoreCommand(String sCommandName, String[] sCommandParameters, boolean needsCheckConnection)
    {
        mCommandName = sCommandName;
        mCommandArguments = sCommandParameters;
        mNeedsCheckConnection = needsCheckConnection;
    }

    public String getCommandName()
    {
        return mCommandName;
    }

    public String[] getCommandArguments()
    {
        // The stored array itself is returned, so changes made by the caller show up in this
        // command.
        return mCommandArguments;
    }

    /**
     * @return The parser for this command. By default no parser is set.
     */
    public IOutputParser getParser()
    {
        // Callers get null unless a subclass overrides this method, so they must cope with having
        // no parser.
        return null;
    }

    public boolean needCheckConnection()
    {
        return mNeedsCheckConnection;
    }

    private String mCommandName;
    private String[] mCommandArguments;
    private boolean mNeedsCheckConnection;
}
