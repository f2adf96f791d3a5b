/*
 * Maps one repository query line to a RepositoryInfo from four string fields after a field-count
 * check.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.RepositoryInfo;
import com.evbetro.plastic.core.PlasticException;

public class RepositoryQueryParser extends BaseQueryParser
{
  protected Object getObjectFromString(String line) throws PlasticException
  {
    String [] values = getValuesFromLine(line);

    if (values.length != RepositoryInfo.queryFieldList.length)
    {
      throw new PlasticException(
          "Error parsing repository. The number of values is not the expected one: " +
          line);
    }
    return new RepositoryInfo(values[0],values[1],values[2],values[3]);
  }
}
