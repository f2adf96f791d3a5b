/*
 * Maps one branch query line to a BranchInfo after checking that its field count equals
 * BranchInfo.queryFieldList.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.BranchInfo;
import com.evbetro.plastic.core.PlasticException;

public class BranchQueryParser extends BaseQueryParser
{
  protected Object getObjectFromString(String line) throws PlasticException
  {
    String [] values = getValuesFromLine(line);
    if (values.length != BranchInfo.queryFieldList.length)
    {
      throw new PlasticException(
          "Error parsing branch. The number of values is not the expected one: " +
          line);
    }
    // The count check guards these ten positional reads.
    return new BranchInfo(
        values[0],values[1],values[2],values[3],values[4],values[5],values[6],
        values[7],values[8],values[9]);
  }
}
