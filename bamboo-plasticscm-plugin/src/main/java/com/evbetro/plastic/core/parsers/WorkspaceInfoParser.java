/*
 * Collects one WorkspaceInfo per machine-readable line of four fields, in the order the lines
 * arrive. getWorkspaceInfo gives the first one, or null when none was parsed, and getWorkspaces
 * gives the whole list. A line whose first field is NOT_IN_WK raises CmNotInWorkspaceException
 * with its second field as the message.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CmNotInWorkspaceException;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceInfoParser extends MachineReadableParser
{

    /***************************************************************/
    /* Public accessors.                                           */
    /***************************************************************/
    public WorkspaceInfo getWorkspaceInfo()
    {
        return mWks.size() == 0 ? null : (WorkspaceInfo)mWks.get(0);
    }

    public List getWorkspaces()
    {
        return mWks;
    }

    /***************************************************************/
    /* Parsing logic.                                              */
    /***************************************************************/
    protected void doParseFields(
            String[] aValues, String aLine, INotifier aNotifier) throws PlasticException
    {
        // This runs before the field count check, so a NOT_IN_WK line need not have four fields.
        if (aValues[0].equals(NOT_IN_WK_EX))
        {
            throw new CmNotInWorkspaceException(aValues[1]);
        }

        if (aValues.length != 4)
        {
            throw new PlasticException ("Bad workspace info format: " + aLine);
        }
        WorkspaceInfo aWkInfo = new WorkspaceInfo(aValues[0], aValues[1],
                                                  aValues[2], aValues[3]);
        mWks.add(aWkInfo);
    }

    private ArrayList mWks = new ArrayList();

    private static final String NOT_IN_WK_EX = "NOT_IN_WK";

}
