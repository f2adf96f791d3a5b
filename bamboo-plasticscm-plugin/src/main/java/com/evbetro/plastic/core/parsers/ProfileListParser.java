/*
 * Turns one line of command output into a ProfileInfo, splitting it into values with the inherited
 * getValuesFromLine and passing the three values to the constructor in the order they were read.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.ProfileInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;

public class ProfileListParser extends BaseQueryParser {
  @Override
  protected Object getObjectFromString(String line) throws PlasticException {
    String[] parts = getValuesFromLine(line);
    // Any count other than three is rejected, and the whole line goes into the message.
    if(parts.length != 3)
      throw new PlasticException("Error parsing output. The number of values is not the expected one: " + line);
    return new ProfileInfo(parts[0], parts[1], parts[2]);
  }
}
