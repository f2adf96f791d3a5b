/*
 * Turns a machine-readable output line into a dynamic-workspace flag that getIsDynamic later
 * returns; a NOT_IN_WK first field raises a not-in-workspace error carrying the second field.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.CmNotInWorkspaceException;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

public class IsDynamicWorkspaceParser extends MachineReadableParser
{
    public boolean getIsDynamic()
    {
        return mIsDynamic;
    }

    protected void doParseFields(String[] fields, String line, INotifier notifier)
            throws PlasticException
    {
        if (fields[0].equals(NOT_IN_WK_EX))
            throw new CmNotInWorkspaceException(fields[1]);

        // Any line without exactly five fields gives false.
        mIsDynamic = fields.length == 5 &&
                fields[4].equals("dynamic");
    }

    private final static String NOT_IN_WK_EX = "NOT_IN_WK";

    private boolean mIsDynamic;
}
