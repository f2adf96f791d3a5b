/*
 * Turns each query output line into its single value, returned as a String.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;

public class IssueTrackerFindByStatusParser extends BaseQueryParser
{
    protected Object getObjectFromString(String line) throws PlasticException
    {
        String[] fields = getValuesFromLine(line);

        // A line splitting into zero or several values fails, quoting the offending line in the
        // message.
        if (fields.length != 1)
            throw new PlasticException("Error parsing output. The number of values is not the expected one: " + line);

        return fields[0];
    }
}
