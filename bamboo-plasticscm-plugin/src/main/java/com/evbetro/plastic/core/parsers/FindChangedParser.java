/*
 * Turns each output line into a ChangedInfo built from exactly two values: a text value and an
 * integer state.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.ChangedInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;

public class FindChangedParser extends BaseQueryParser {

	protected Object getObjectFromString(String line) throws PlasticException
	{
		String[] tokens = getValuesFromLine(line);

		if (tokens.length != 2)
			throw new PlasticException(
                    "Error parsing output. " +
                    "The number of values is not the expected one: " + line);

		int intValue = -1;
		try
		{
			// A non-integer or empty state is rethrown as a PlasticException that quotes the whole
			// line.
			intValue = Integer.parseInt(tokens[1]);
		}catch(Exception ex)
		{
			throw new PlasticException("Error parsing output. Unable to parse state: " + line);
		}

		return new ChangedInfo(tokens[0], intValue);
	}
}
