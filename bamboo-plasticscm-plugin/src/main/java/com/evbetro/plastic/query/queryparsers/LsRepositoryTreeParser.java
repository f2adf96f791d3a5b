/*
 * Maps one repository tree line to an ItemInfo from four fields, the first parsed as a long.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.ItemInfo;
import com.evbetro.plastic.core.PlasticException;

public class LsRepositoryTreeParser extends BaseQueryParser
{
  protected Object getObjectFromString(String line) throws PlasticException
  {
    String [] values = getValuesFromLine(line);

    if (values.length != ItemInfo.repositoryTreeFieldList.length)
    {
      throw new PlasticException(
          "Error parsing item. The number of values is not the expected one: " +
          line);
    }

    // A non-numeric first field throws NumberFormatException.
    return new ItemInfo(Long.parseLong(values[0]),values[1],values[2],values[3]);
  }
}
