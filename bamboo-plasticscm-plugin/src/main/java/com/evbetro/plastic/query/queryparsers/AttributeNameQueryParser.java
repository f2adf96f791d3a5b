/*
 * Turns one line of query output into an AttributeNameInfo, splitting it with the base parser's
 * getValuesFromLine.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.AttributeNameInfo;
import com.evbetro.plastic.core.PlasticException;

public class AttributeNameQueryParser extends BaseQueryParser
{
    @Override
    protected Object getObjectFromString(String line) throws PlasticException
    {
        String[] values = getValuesFromLine(line);

        // Any count other than the field list's length throws a PlasticException that includes the
        // raw line.
        if (values.length != AttributeNameInfo.queryFieldList.length)
            throw new PlasticException(
                    "Error parsing attribute name. The number" +
                            " of values is not the expected one: " + line);

        // Values map to the constructor's arguments by position.
        return new AttributeNameInfo(
                values[0], values[1], values[2], values[3],
                values[4], values[5], values[6]);
    }
}
