/*
 * Turns one output line into a BranchBaseInfo. The line is split on "def#_#sep" into non-empty,
 * trimmed values. Two values describe a branch base, either at a fixed changeset or at "last", and
 * one value describes a label base. The "br:", "cs:" and "lb:" prefixes are stripped from each
 * value, and any other count of values throws PlasticException.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.BranchBaseInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;

import java.util.ArrayList;

// Branch base values look like:
//
// 1.- br:tr_main_src, cs:3
// 2.- lb:tr_main_stable
// 3.- br:tr_main_src, last
//
public class DescribeBranchBaseParser extends BaseQueryParser {

	protected String[] getValuesFromLine(String line)
	{
		String[] ret;

		// A line without the separator yields no values, which getObjectFromString then rejects.
		if (line.indexOf("def#_#sep") < 0)
			return new String[0];

        String[] valuesTokenized = line.split("def#_#sep");

        ArrayList<String> nonEmptyValues = new ArrayList<String>();

        for (int i = 0; i < valuesTokenized.length; i++)
        {
            // The emptiness check runs before trim, so a token made only of spaces is kept as an
            // empty string and still counts.
            if (valuesTokenized[i].equals(""))
                continue;

            nonEmptyValues.add(valuesTokenized[i].trim());
        }

        ret = nonEmptyValues.toArray(new String[nonEmptyValues.size()]);

        return ret;
	}

    protected Object getObjectFromString(String line) throws PlasticException {
        String[] values = getValuesFromLine(line);

        if (values.length == 2)
        {
            String branchname =
                    getElementNameWithoutSpec(values[0], "br:");

            // A base of "last" maps to a branch base with no fixed changeset.
            if (values[1].toLowerCase().endsWith("last"))
            {
               return new BranchBaseInfo(
                    BranchBaseInfo.TYPE_BRANCH,
                    branchname,
                    BranchBaseInfo.LAST_CSET);
            }

            // For "cs:3" this gives "3" and changeset 3; a non-numeric id makes Long.parseLong
            // throw NumberFormatException, which is not wrapped.
            String changesetid = getElementNameWithoutSpec(values[1], "cs:");
            return new BranchBaseInfo(
                    BranchBaseInfo.TYPE_CHANGESET,
                    branchname,
                    Long.parseLong(changesetid));
        }

        // A single value is a label base, with no changeset.
        if (values.length == 1)
        {
            String labelname = getElementNameWithoutSpec(values[0], "lb:");
            return new BranchBaseInfo(
                    BranchBaseInfo.TYPE_LABEL,
                    labelname,
                    BranchBaseInfo.NO_CSET);
        }

        throw new PlasticException(
                "Error parsing describe branch base output. " +
                "The number of values is not the expected one: " + line);
    }

    /**
     * split treats spec as a regular expression. "br:main" splits into "" and "main", giving
     * "main", while a value that lacks the prefix, or holds it twice, gives "".
     */
    private String getElementNameWithoutSpec(String value, String spec)
    {
        String ret = "";
        String[] tokens = value.trim().split(spec);
        if(tokens != null && tokens.length == 2)
        {
            ret = tokens[1];
        }

        return ret;
    }
}
