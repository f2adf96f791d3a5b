package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.ChangedElement;
import com.evbetro.plastic.commontypes.ChangesetInfo;
import com.evbetro.plastic.commontypes.LogChange;
import com.evbetro.plastic.core.PlasticException;

import java.util.ArrayList;

/**
 * Parses the output of the log command
 */
public class LogParser extends com.evbetro.plastic.query.queryparsers.BaseQueryParser
{
	public LogParser () { }

	protected Object getObjectFromString(String changesetString) throws PlasticException
	{
		String[] values = getValuesFromLine(changesetString);

		// The count must match the changeset query field list; values 0 to 8 build the changeset
		// and value 9 holds its changed elements.
		if (values.length != ChangesetInfo.queryFieldListWithDateFormat.length)
			throw new PlasticException("Error parsing changeset. The number of values is not the expected one: " + changesetString);

		ChangesetInfo changesetInfo = new ChangesetInfo (values[0], values[1], values[2], values[3], values[4],
														 values[5], values[6], values[7], values[8]);

		// Changed elements are separated by file#_#sep; empty pieces are skipped and never reach
		// parseChangedElement.
		String[] changedElementValues = getValuesFromLine(values[9],"file#_#sep");

		ArrayList logChanges = new ArrayList();

		for(int i = 0; i < changedElementValues.length; i++)
		{
			String logChangeString = changedElementValues[i];
			if(!logChangeString.equals(""))
				logChanges.add(parseChangedElement(logChangeString));
		}

		// A changeset with no changed elements still yields a LogChange with an empty array.
		return new LogChange(changesetInfo, (ChangedElement[])logChanges.toArray(new ChangedElement[logChanges.size()]));
	}	
		

	/**
	* Gets a changed element from a string with four fields separated by the ce#_#sep tag.
	*
	*	@param line			String with the changed element information
	*	@return				A changed element object obtained from the string
	**/
	private ChangedElement parseChangedElement(String line) throws PlasticException
	{
		String[] values = getValuesFromLine(line, "ce#_#sep");
		
		if (values.length != 4)
			throw new PlasticException("Error parsing changed element. The number of values is not the expected one: " + line);

		// The third value is the status letter, mapped to its code.
		return new ChangedElement (values[0], values[1], parseChangedStatus(values[2]), values[3]);
	}

	// Maps the status letter to its code; unknown letters give UNKNOWN
	private int parseChangedStatus(String status)
	{
		if(status.equals("M")) return ChangedElement.ChangedStatus.MOVED;
		if(status.equals("A")) return ChangedElement.ChangedStatus.ADDED;
		if(status.equals("D")) return ChangedElement.ChangedStatus.DELETED;
		if(status.equals("C")) return ChangedElement.ChangedStatus.CHANGED;
		return ChangedElement.ChangedStatus.UNKNOWN;
	}
}
