/*
 * Treats each output line as a decimal integer and keeps it as the status; each line overwrites
 * the last, and the status is 0 before any line.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.INotifier;

public class WorkspaceTreeNodeStatusParser extends GenericCommandParser
{
    /***************************************************************/
    /* Parsing logic.                                              */
    /***************************************************************/
    protected void doParse(String aLine, INotifier aNotifier)
    {
        mStatus = Integer.parseInt(aLine);
    }

    public int getStatus()
    {
        return mStatus;

    }

    private int mStatus;

}
