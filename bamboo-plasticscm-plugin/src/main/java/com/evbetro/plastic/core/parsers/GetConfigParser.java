/*
 * Accepts only lines that split into a single value, returns that value as a String, and throws
 * PlasticException otherwise.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;

public class GetConfigParser extends BaseQueryParser {

	protected Object getObjectFromString(String line) throws PlasticException {
		String[] values = getValuesFromLine(line);

		if (values.length != 1)
			throw new PlasticException("Error parsing output. The number of values is not the expected one: " + line);

		return values[0];
	}
}
