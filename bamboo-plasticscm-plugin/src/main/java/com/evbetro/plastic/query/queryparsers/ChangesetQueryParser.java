/*
 * Maps one changeset query line to a ChangesetInfo, rejecting lines whose field count differs from
 * ChangesetInfo.queryFieldList.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.ChangesetInfo;
import com.evbetro.plastic.core.PlasticException;

public class ChangesetQueryParser extends BaseQueryParser
{
  protected Object getObjectFromString(String line) throws PlasticException
  {
    String [] values = getValuesFromLine(line);
    if (values.length != ChangesetInfo.queryFieldList.length)
    {
      throw new PlasticException(
          "Error parsing changeset. The number of values is not the expected one: " +
          line);
    }
    // The ten fields pass through as strings, in column order.
    return new ChangesetInfo(
        values[0],values[1],values[2],values[3],values[4],values[5],values[6],
        values[7],values[8],values[9]);
  }
}
