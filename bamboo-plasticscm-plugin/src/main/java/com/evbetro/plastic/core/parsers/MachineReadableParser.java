package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

public class MachineReadableParser extends GenericCommandParser
{
	/**
	 * Compared exactly against the first field of a line.
	 */
	protected static final String ERROR_MSG_PREFIX = "ERROR";
	protected static final String WARNING_MSG_PREFIX = "WARN";
	
	/**
	 * Example: "start@_@lineAdef#_#sepBnew@_@line" leaves "Adef#_#sepB", split into fields "A" and
	 * "B".
	 */
	protected void doParse(String pureOutput, INotifier notifier) throws PlasticException
	{
		// Parse the output, which must start with 'start@_@line' and end with 'new@_@line'

		if (!pureOutput.startsWith("start@_@line"))
			processError(pureOutput);

		if (!pureOutput.endsWith("new@_@line"))
			processError(pureOutput);

		// Cut all but the line info

		String lineInfo = pureOutput.substring("start@_@line".length(), pureOutput.length() -
															"new@_@line".length());

		// If the line is empty, just return

		if(isEmptyString(lineInfo))
			return;

		// Parse the fields

		String[] fields = lineInfo.split("def#_#sep", -1);

		// If the line has no fields, just return

		if(areEmptyFields(fields))
			return;

		// If the line has an error field, process it

		if(ERROR_MSG_PREFIX.equals(fields[0]))
			processError(fields[1]);

		// If the line has a warning field, skip it

		if(WARNING_MSG_PREFIX.equals(fields[0]))
		{
			// Warning lines set success and never reach doParseFields.
			mReturnValue = 0;
			return;
		}

		// Process the parsed fields
		doParseFields(fields, pureOutput, notifier);	
	}

	/**
	 * Default handling takes the first field as the item and reports success with return value 0.
	 */
	protected void doParseFields(String[] fields, String fullString, INotifier notifier) throws PlasticException
	{
		mItem = fields[0];
		mReturnValue = 0;
		notifySuccess(notifier, getItem(), getReturnValue());
	}

	protected boolean isEmptyString(String value)
	{
		return value == null || value.equals("");
	}

	protected boolean areEmptyFields(String[] fields)
	{
		return fields == null || fields.length == 0;
	}
}
