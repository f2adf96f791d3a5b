/*
 * Parses one diff line into a DiffInfo. Character 0 is the item type letter and character 1 is the
 * status letter. After one separator come three space-terminated revision ids, then quoted
 * repository, path, source path, two protections, owner and date. A running offset idx steps past
 * each value, so each value's length decides where the next read starts.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.DiffInfo;
import com.evbetro.plastic.commontypes.RepositoryObject;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;

import java.util.Date;

public class DiffParser extends BaseQueryParser {

	public DiffParser() {}

	protected Object getObjectFromString(String line) throws PlasticException {

		// Lines of five characters or fewer yield null rather than an error.
		if (line.length() <= 5)
			return null;

		try {
			int idx = 0;
			int type = getType(line.substring(0, 1), line);
			idx++;
			int status = getStatus(line.substring(1, 2), line);
			idx += 2;

			String revId = getValue(line, idx);
			idx += revId.length() + 1;
			String parentRevId = getValue(line, idx);
			idx += parentRevId.length() + 1;
			String baseRevId = getValue(line, idx);
			idx += baseRevId.length() + 1;
			String repository = getQuotedValue(line, idx);
			// Each quoted value advances idx by its length plus two quotes and one space; for rep
			// that is 3 + 2 + 1 = 6.
			idx += repository.length() + 2 + 1;
			String path = getQuotedValue(line, idx);
			idx += path.length() + 2 + 1;
			String srcPath = "";
			// only moved items carry this value
			if (status == DiffInfo.DiffStatus.MOVED)
			{
				srcPath = getQuotedValue(line, idx);
			}
			// The offset moves even when srcPath stays empty, so lines that are not moves must
			// still hold a quoted slot here, such as an empty pair of quotes.
			idx += srcPath.length() + 2 + 1;
			String fsProtection = getQuotedValue(line, idx);
			idx += fsProtection.length() + 2 + 1;
			String srcFsProtection = getQuotedValue(line, idx);
			idx += srcFsProtection.length() + 2 + 1;
			String owner = getQuotedValue(line, idx);
			idx += owner.length() + 2 + 1;
			String dateText = getQuotedValue(line, idx);

			Date date = RepositoryObject.getDateObject(dateText);

			return new DiffInfo(path, srcPath, status, type,
								repository, revId, parentRevId, baseRevId,
							    fsProtection, srcFsProtection, owner, date);
		} catch (Exception e) {
			throw new PlasticException("Error parsing output. Unable to parse item: " + line);
		}
	}

	/**
	 * Maps the status letter: A added, C changed, D deleted, M moved.
	 */
	private int getStatus(String status, String line) throws PlasticException
	{
		if (status.equals("M"))
		return DiffInfo.DiffStatus.MOVED;

		if (status.equals("A"))
			return DiffInfo.DiffStatus.ADDED;

		if (status.equals("D"))
			return DiffInfo.DiffStatus.DELETED;

		if (status.equals("C"))
			return DiffInfo.DiffStatus.CHANGED;

		throw new PlasticException("Bad difference format: " + line);
	}

	/**
	 * The letters X, D, B, F and S map to XLINK, DIR, BIN, TXT and SYMLINK; any other letter
	 * throws.
	 */
	private int getType(String type, String line) throws PlasticException
	{
		if (type.equals("X"))
			return DiffInfo.DiffType.XLINK;

		if (type.equals("D"))
			return DiffInfo.DiffType.DIR;

		if (type.equals("B"))
			return DiffInfo.DiffType.BIN;

		if (type.equals("F"))
			return DiffInfo.DiffType.TXT;

		if (type.equals("S"))
			return DiffInfo.DiffType.SYMLINK;

		throw new PlasticException("Bad difference format: " + line);
	}

	/**
	 * Returns the trimmed text from start up to the next space, so for "FC 5 4 3 " at offset 3 it
	 * gives "5"; when no space remains it returns "".
	 */
	private static String getValue(String line, int start)
	{
		int nextspace = line.indexOf(' ', start);

		if (nextspace == -1)
			return "";

		return line.substring(start, nextspace).trim();
	}

	/**
	 * The substring keeps the opening quote, which is then turned into a space and trimmed off, so
	 * a quoted rep gives "rep". If no quote pair follows start, the result is "".
	 */
	private static String getQuotedValue(String line, int start)
	{
		int firstquote = line.indexOf('"', start);
		if (firstquote == -1)
			return "";

		int endquote = line.indexOf('"', firstquote + 1);
		if (endquote == -1)
			return "";

		String ret = line.substring(firstquote, endquote);

		ret = ret.replace('"', ' ');

		return ret.trim();
	}
}
