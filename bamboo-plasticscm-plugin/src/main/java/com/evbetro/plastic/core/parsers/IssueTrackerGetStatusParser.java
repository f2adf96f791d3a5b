/*
 * Reads a status query line and returns its only value as a String.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;

public class IssueTrackerGetStatusParser extends BaseQueryParser
{
    protected Object getObjectFromString(String line) throws PlasticException
    {
        String[] fields = getValuesFromLine(line);

        // Zero or several values on a line raise an error that includes the raw line.
        if (fields.length != 1)
            throw new PlasticException("Error parsing output. The number of values is not the expected one: " + line);

        return fields[0];
    }
}
