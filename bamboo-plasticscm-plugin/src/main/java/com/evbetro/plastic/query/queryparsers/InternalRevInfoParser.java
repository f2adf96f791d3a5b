/*
 * Maps one output line of five fields to an InternalRevisionInfo, converting the first two fields
 * to longs.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.InternalRevisionInfo;
import com.evbetro.plastic.core.PlasticException;

public class InternalRevInfoParser extends BaseQueryParser
{
  protected Object getObjectFromString(String line) throws PlasticException
  {
    String [] values = getValuesFromLine(line);

    if (values.length != 5)
    {
      throw new PlasticException(
          "Error parsing output. The number of values is not the expected one: " +
          line);
    }

    // An empty first field yields null, and parse adds that null to its result list.
    if (values[0] == null || values[0].equals("")) return null;

    // Non-numeric text makes Long.parseLong throw NumberFormatException, not PlasticException.
    return new InternalRevisionInfo(Long.parseLong(values[0]),Long.parseLong(values[1]),
        values[2],values[3],values[4]);
  }
}
