/*
 * Builds one AnnotatedLine per output line. The line is split on the "def#_#sep" token into
 * exactly nine values, after embedded newlines are flattened and the "start@_@line" and
 * "new@_@line" markers are stripped from the first and last values. The first five values, plus
 * the path given to the constructor, form an InternalRevisionInfo; the other four fill owner,
 * changeset, comment and content.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.AnnotatedLine;
import com.evbetro.plastic.commontypes.InternalRevisionInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;

public class AnnotateParser extends BaseQueryParser {
	private String mPath;

	protected String[] getValuesFromLine(String line) {
		// The -1 limit keeps trailing empty values, so an empty last value still counts toward the
		// nine.
		String[] ret = line.split("def#_#sep", -1);

		// Line breaks inside a value are flattened to spaces.
		for (int idx = 0; idx < ret.length; ++idx)
			ret[idx] = ret[idx].replace('\n', ' ');

		ret[0] = ret[0].replaceAll("start@_@line", "");
		ret[ret.length - 1] = ret[ret.length - 1].replaceAll("new@_@line", "");

		return ret;
	}

	protected Object getObjectFromString(String line) throws PlasticException {
		String[] values = getValuesFromLine(line);

		if (values.length != 9)
			throw new PlasticException("Error parsing output. The number of values is not the expected one: " + line);

		return new AnnotatedLine(
				new InternalRevisionInfo(
						Long.parseLong(values[0]), //id
						Long.parseLong(values[1]), //parentid
						values[2], //date
						values[3], //rev
						values[4], //rep
						mPath
				),
				values[5], //owner
				values[6], //changeset
				values[7], //comment
				values[8]  //content
		);
	}

	public AnnotateParser(String path) {
		mPath = path;
	}
}
