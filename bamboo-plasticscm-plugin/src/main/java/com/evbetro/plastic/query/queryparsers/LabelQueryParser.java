/*
 * Maps one label query line to a LabelInfo after checking its field count against
 * LabelInfo.queryFieldList.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.LabelInfo;
import com.evbetro.plastic.core.PlasticException;

public class LabelQueryParser extends BaseQueryParser
{
  protected Object getObjectFromString(String line) throws PlasticException
  {
    String [] values = getValuesFromLine(line);

    if (values.length != LabelInfo.queryFieldList.length)
    {
      throw new PlasticException(
          "Error parsing label. The number of values is not the expected one: " +
          line);
    }

    // Eight string fields pass through in column order.
    return new LabelInfo(
        values[0],values[1],values[2],values[3],values[4],values[5],values[6],values[7]);
  }
}
