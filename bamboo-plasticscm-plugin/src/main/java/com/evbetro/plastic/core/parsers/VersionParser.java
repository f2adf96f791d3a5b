/*
 * Reads one line of output as a single value and returns that value as a string.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;

public class VersionParser extends BaseQueryParser {
  @Override
  protected Object getObjectFromString(String line) throws PlasticException {
    String[] parts = getValuesFromLine(line);
    // The line must split into exactly one value; otherwise the whole line is reported in the
    // exception.
    if(parts.length != 1)
      throw new PlasticException("Error parsing output. The number of values is not the expected one: " + line);
    return parts[0];
  }
}
