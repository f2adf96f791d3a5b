/*
 * Turns each line of repository listing output into a RepositoryInfo, using the base query
 * parser's field splitting; a line must split into exactly four values, passed in order to
 * RepositoryInfo, or parsing throws.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.RepositoryInfo;
import com.evbetro.plastic.core.PlasticException;

/**
 * Parses the output of listrepositories command
 */
public class ListRepositoriesParser extends com.evbetro.plastic.query.queryparsers.BaseQueryParser
{
	public ListRepositoriesParser() { }

	protected Object getObjectFromString(String objString) throws PlasticException
	{
		String[] values = getValuesFromLine(objString);

		if (values.length != 4)
			throw new PlasticException("Error parsing output. The number of values is not the expected one: " + objString);

		return new RepositoryInfo (values[0], values[1], values[2], values[3]);
	}
}
