/*
 * Maps one revision history line to a RevisionInfo built from its seven fields.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.RevisionInfo;
import com.evbetro.plastic.core.PlasticException;

public class HistoryParser extends BaseQueryParser
{
  protected Object getObjectFromString(String line) throws PlasticException
  {
    String [] values = getValuesFromLine(line);
    // The expected count is fixed at seven here, not taken from a field list.
    if (values.length != 7)
      throw new PlasticException("Error parsing revision history. " +
          "The number of values is not the expected one: "+line);

    return new RevisionInfo(values[0], values[1], values[2],
                            values[3], values[4], values[5], values[6]);
  }
}
