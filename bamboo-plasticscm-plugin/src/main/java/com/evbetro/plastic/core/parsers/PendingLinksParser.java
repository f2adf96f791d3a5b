/*
 * Turns each machine-readable line of exactly seven fields into a PendingMergeLink, passing the
 * fields in order, and appends it to one list. getPendingMergeLinks returns that same list, so it
 * holds every line parsed so far. Any other field count throws PlasticException with the whole
 * line.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.PendingMergeLink;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

import java.util.ArrayList;
import java.util.List;

public class PendingLinksParser extends MachineReadableParser
{
    /***************************************************************/
    /* Public accessors.                                           */
    /***************************************************************/
    public List getPendingMergeLinks()
    {
        return mPendingMergeLinks;
    }

    /***************************************************************/
    /* Parsing logic.                                              */
    /***************************************************************/
    protected void doParseFields(
        String[] aFields, String aLine, INotifier aNotifier) throws PlasticException
    {
        if (aFields.length != 7)
        {
            throw new PlasticException ("Bad workspace working info format: " + aLine);
        }
        PendingMergeLink aLnk = new PendingMergeLink(aFields[0], aFields[1], 
                aFields[2], aFields[3], aFields[4], aFields[5], aFields[6]);
        mPendingMergeLinks.add(aLnk);
    }

    /**
     * Grows by one link per accepted line and is never cleared in this class.
     */
    private ArrayList mPendingMergeLinks = new ArrayList();
}
