/*
 * Parses one line of getstatus output produced with GS_FORMAT_PARAMETER into an InternalStatus,
 * keeping the latest one and adding it to an item-to-status map kept across calls. The line splits
 * on def#_#sep into seven fields: path, status code, revision id, changeset id, date and two more
 * values passed straight to InternalStatus. A wrong field count or non-numeric status sets the
 * return value to -1 and throws.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.InternalStatus;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticConnectionException;
import com.evbetro.plastic.core.PlasticException;

import java.util.Map;

public class GetStatusWithRevInfoParser extends GenericCommandParser
{
	/**
	 * Seven placeholders joined by def#_#sep, matching the seven-field check in doParse;
	 * placeholder 4 carries a date pattern.
	 */
	public static final String GS_FORMAT_PARAMETER = "--format={0}def#_#sep{1}def#_#sep{2}def#_#sep{3}def#_#sep{4:yyyy'-'MM'-'dd'T'HH':'mm':'ss}def#_#sep{5}def#_#sep{6}";

	
	private Map mItemsStatus =  new java.util.Hashtable();

	private InternalStatus mCurrentStatus;

	public Map getItemsStatuses() { return mItemsStatus; }

	/**
	*	Processes "cm getstatus --format" command output.
	**/
	protected void doParse(String output, INotifier notifier) throws PlasticException
	{
		// The -1 limit keeps trailing empty fields, so a line ending in empty values still yields
		// seven entries.
		String[] fields = output.split ("def#_#sep", -1);
		
		if (fields.length!=7)
		{
			mReturnValue = -1;
			mCurrentStatus = null;
            mItem = "";
			throw new PlasticConnectionException(output);
		}

		mItem = fields[0];

		try
		{
			mReturnValue = Integer.parseInt(fields[1]);
        }
		catch(NumberFormatException expKey)
        {
            mReturnValue = -1;
			throw new PlasticException("Bad GetStatus return code.");
        }

		long revisionId = Long.parseLong(fields[2]);

		// A revision id of -1 builds the status from the code alone and leaves fields 3 to 6
		// unread.
		if (revisionId==-1)
		{
			mCurrentStatus = new InternalStatus(mReturnValue);
		}
		else
		{
			long changesetId = Long.parseLong(fields[3]);

			mCurrentStatus = new InternalStatus(mReturnValue, revisionId, changesetId, fields[4], fields[5], fields[6]);
		}

		mItemsStatus.put(getItem(), mCurrentStatus);

		// Notifies everything is OK

		notifySuccess(notifier);
	}

	public InternalStatus getInternalStatus() { return mCurrentStatus; }
}
