/*
 * Maps one merge link line to a MergeInfo from its two leading fields after a field-count check.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.MergeInfo;
import com.evbetro.plastic.core.PlasticException;

public class MergeQueryParser extends BaseQueryParser
{
  protected Object getObjectFromString(String line) throws PlasticException
  {
    String[] values = getValuesFromLine(line);

    if (values.length != MergeInfo.queryFieldList.length)
    {
      throw new PlasticException(
          "Error parsing merge link. The number of values is not the expected one: " +
          line);
    }

    return new MergeInfo(values[0],values[1]);
  }
}
