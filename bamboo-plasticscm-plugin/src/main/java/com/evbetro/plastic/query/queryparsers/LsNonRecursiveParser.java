/*
 * Maps one item listing line to an ItemInfo with thirteen fields, the last two converted to longs.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.ItemInfo;
import com.evbetro.plastic.core.PlasticException;

public class LsNonRecursiveParser extends BaseQueryParser
{
  protected Object getObjectFromString(String line) throws PlasticException
  {
    String [] values = getValuesFromLine(line);

    if (values.length != ItemInfo.queryFieldList.length)
    {
      throw new PlasticException(
          "Error parsing item. The number of values is not the expected one: " +
          line);
    }

    // Long.parseLong on fields 11 and 12 throws NumberFormatException on non-numeric text.
    return new ItemInfo(
        values[0],values[1],values[2],values[3],values[4],values[5],values[6],values[7],
        values[8],values[9],values[10],Long.parseLong(values[11]),Long.parseLong(values[12]));
  }
}
