/*
 * Maps one revision query line to an InternalRevisionInfo, overriding the parent's parsing
 * entirely and merging column pairs into spec strings.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.commontypes.InternalRevisionInfo;
import com.evbetro.plastic.core.PlasticException;

public class InternalRevInfoQueryParser extends InternalRevInfoParser
{
  protected Object getObjectFromString(String line) throws PlasticException
  {
    String [] values = getValuesFromLine(line);
    // No empty-first-field shortcut here, unlike the parent; fields 0 to 10 are read, so the list
    // must have at least eleven entries.
    if (values.length != InternalRevisionInfo.queryFieldList.length)
    {
      throw new PlasticException(
          "Error parsing output. The number of values is not the expected one: " +
          line);
    }
    return new InternalRevisionInfo(
          Long.parseLong(values[0]),Long.parseLong(values[1]),values[2],
          getRevisionSpec(values[3],values[4]),
          getRepositorySpec(values[5],values[6]),
          values[7],values[8],values[9],values[10]);
  }

  private String getRevisionSpec(String aRevisionName, String aBranchName)
  {
    // Example: "12" and "/main" give "12#/main".
    return aRevisionName+"#"+aBranchName;
  }

  private String getRepositorySpec(String aRepName, String aRepServer)
  {
    // Example: "default" and "host:8084" give "rep:default@repserver:host:8084".
    return "rep:"+aRepName+"@repserver:"+aRepServer;
  }
}
