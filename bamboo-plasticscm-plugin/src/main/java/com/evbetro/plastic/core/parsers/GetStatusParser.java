/*
 * Reads one line of "cm getstatus" output shaped as <path>status, storing the path as the current
 * item and the integer status as the return value. Each parsed path and status is added to a map
 * that is not cleared here, so it accumulates across calls. Output that is not bracketed this way,
 * or whose status is not an integer, sets the status to -1 and throws.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticConnectionException;
import com.evbetro.plastic.core.PlasticException;

import java.util.Map;

public class GetStatusParser extends GenericCommandParser
{
	private Map mItemsStatus =  new java.util.Hashtable();
	private int mCurrentStatus;

	public Map getItemsStatuses() { return mItemsStatus; }

	public GetStatusParser() {}

	/**
	*	Processes "cm getstatus" command output.
	**/

	protected void doParse(String output, INotifier notifier) throws PlasticException
	{
		if (!output.startsWith("<") || output.indexOf(">") < 0)
        {
            mCurrentStatus = -1;
            mItem = "";
			throw new PlasticConnectionException(output);
        }

		int indexOfEnd = output.indexOf(">");

		mItem = output.substring(1, indexOfEnd);

		// Newlines become spaces before trimming, so "<a.txt>3\n" gives the status text "3".
		String strStatus = output.substring(indexOfEnd + 1,output.length()).replace('\n',' ').trim();

        try
		{
			mCurrentStatus = Integer.parseInt(strStatus);
        }
		catch(NumberFormatException expKey)
        {
            mCurrentStatus = -1;
			throw new PlasticException("Bad GetStatus return code.");
        }

        // Keyed by getItem(), so parsing the same path again replaces its earlier status.
        mItemsStatus.put(getItem(), new Integer(mCurrentStatus));

		// Notifies everything is OK

		notifySuccess(notifier);
	}

	/**
	* Gets the status obtained in the GetStatus
	*/

	public int getReturnValue() { return mCurrentStatus; }
}
