/*
 * Reads update command output line by line. Bracketed lines carry a status code checked by
 * processError, and lines of the form <X:path> name items recorded in the UpdateResult. The path
 * is found by stripping one of the four prefixes M:, U:, C: or D:, and each such path is also kept
 * as mItem before notifySuccess. reset replaces the UpdateResult so a new run starts empty.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.UpdateResult;
import com.evbetro.plastic.core.CmMergeNeededException;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

public class UpdateParser extends GenericCommandParser
{
    /***************************************************************/
    /* Parsing logic.                                              */
    /***************************************************************/
    protected void doParse(String aLine, INotifier aNotifier)
            throws PlasticException
    {
        // A bracketed line is a status report; processError throws on a non-zero status, and a
        // status of 0 ends the line here.
        if (aLine.startsWith("["))
        {
            processError(aLine);
            return;
        }

        if (!aLine.startsWith("<"))
        {
            mReturnValue = -1;
            throw new PlasticException(aLine);
        }

        if (!aLine.endsWith(">"))
        {
            mReturnValue = -1;
            throw new PlasticException(aLine);
        }

        // Trace: "<U:/src/a.txt>" gives aText "U:/src/a.txt" and the path "/src/a.txt".
        String aText = aLine.substring(1, aLine.length() - 1);
        String aPath = getItemPath(aText);
        if (aPath == null)
        {
            // An unknown prefix throws with the bracket-free text and leaves mReturnValue
            // unchanged.
            throw new PlasticException(aText);
        }

        mUpdateResult.addNotUpdatedItem(aPath);

        mItem = aPath;

        notifySuccess(aNotifier);
    }

    /***************************************************************/
    /* Error processing.                        				   */
    /***************************************************************/
    protected void processError(String aLine) throws PlasticException
    {
        // [aMessage]aStatusCode
        int aStatusCodeEnd = aLine.indexOf("[");
        // aStatusCodeEnd holds the position of '['; the message lies between the brackets and the
        // status code after ']'.
        int aMessageEnd = aLine.indexOf("]");

        if ((aStatusCodeEnd != -1) && (aMessageEnd != -1))
        {
            // aStatusCode
            mReturnValue = getReturnValueFromString(aLine.substring(
                    aMessageEnd + 1, aLine.length()).replace('\n', ' ').trim());

            // Trace: "[]0" stops here with no error; "[Merge needed]2" throws
            // CmMergeNeededException("Merge needed"); "[Failed]5" sets -1 and throws
            // PlasticException("Failed").
            if (mReturnValue != 0)
            {
                String aMessage = "";
                // A pair of brackets with nothing between them gives an empty message.
                if (aMessageEnd > aStatusCodeEnd + 1)
                {
                    aMessage = aLine.substring(aStatusCodeEnd + 1, aMessageEnd);
                }

                // For status 2, mReturnValue keeps the value 2; any other non-zero code is
                // replaced by -1.
                if (mReturnValue == UPDATE_MERGE_NEEDED_EXCEPTION)
                {
                    throw new CmMergeNeededException(aMessage);
                }
                else
                {
                    mReturnValue = -1;
                    throw new PlasticException(aMessage);
                }
            }
        }
        else
        {
            // Without both brackets, the whole line becomes the message.
            mReturnValue = -1;
            throw new PlasticException(aLine);
        }
    }

    public void reset()
    {
        mUpdateResult = new UpdateResult();
    }

    public UpdateResult getUpdateResult()
    {
        return mUpdateResult;
    }

    private String getItemPath(String aText)
    {
        if (aText.startsWith(MODIFIED))
        {
            return aText.substring(MODIFIED.length());
        }

        if (aText.startsWith(UPDATED))
        {
            return aText.substring(UPDATED.length());
        }

        if (aText.startsWith(CREATED))
        {
            return aText.substring(CREATED.length());
        }

        if (aText.startsWith(DELETED))
        {
            return aText.substring(DELETED.length());
        }

        return null;
    }

    private UpdateResult mUpdateResult = new UpdateResult();

    private static final String MODIFIED = "M:";

    private static final String UPDATED = "U:";

    private static final String CREATED = "C:";

    private static final String DELETED = "D:";

	// Merge needed exceptions.
	private static final int UPDATE_MERGE_NEEDED_EXCEPTION = 2;
}
