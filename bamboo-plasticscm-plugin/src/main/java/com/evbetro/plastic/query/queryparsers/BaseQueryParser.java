/*
 * Turns raw query output lines into typed objects: the caller stores the lines with setContent,
 * then parse walks them in order and hands each one to the subclass's getObjectFromString.
 * Subclasses split a line with getValuesFromLine, which cuts on a separator token, replaces
 * embedded newlines with spaces, trims each field and removes marker tokens from the first and
 * last fields. parse fails unless setContent was called first.
 */
package com.evbetro.plastic.query.queryparsers;

import com.evbetro.plastic.core.PlasticException;

import java.util.ArrayList;

public abstract class BaseQueryParser
{
  public void setContent(ArrayList aContent) throws PlasticException
  {
    mContentLines = aContent;
  }

  public ArrayList parse() throws PlasticException
  {
    if (mContentLines == null)
      throw new PlasticException("Trying to parse a query result without any contents.");

    // One result per input line, in input order; a null line aborts the whole parse.
    ArrayList result = new ArrayList();
    for (int i=0; i<mContentLines.size(); i++)
    {
      if (mContentLines.get(i) == null)
        throw new PlasticException("Trying to parse an empty query result.");

      result.add(getObjectFromString((String)mContentLines.get(i)));
    }

    return result;
  }

  protected abstract Object getObjectFromString(String line) throws PlasticException;

  protected String[] getValuesFromLine(String line)
  {
    return getValuesFromLine(line, DEFAULT_VALUE_SEPARATOR);
  }

  protected String[] getValuesFromLine(String line, String separator)
  {
    // Limit -1 keeps trailing empty fields, so "x" + separator yields ["x", ""] and subclass field
    // counts stay stable.
    String[] values = line.split(separator, -1);

    String[] valuesWithoutReturn = new String[values.length];

    for (int i=0;i<values.length;i++)
    {
      String value = values[i];

      valuesWithoutReturn[i] = value.replace('\n', ' ').trim();
    }

    // Markers are stripped only after trimming.
    valuesWithoutReturn[0] =
        valuesWithoutReturn[0].replaceAll(START_OF_LINE_MARKER, "");

    valuesWithoutReturn[valuesWithoutReturn.length-1] =
        valuesWithoutReturn[valuesWithoutReturn.length-1].replaceAll(END_OF_LINE_MARKER, "");

    return valuesWithoutReturn;
  }

  protected ArrayList mContentLines;

  private static final String DEFAULT_VALUE_SEPARATOR = "def#_#sep";

  private static final String START_OF_LINE_MARKER = "start@_@line";
  private static final String END_OF_LINE_MARKER = "new@_@line";
}
