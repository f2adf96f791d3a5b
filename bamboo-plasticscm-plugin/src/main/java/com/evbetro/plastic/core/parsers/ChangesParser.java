/*
 * Collects change entries from machine-readable output, one per parsed line. The first field holds
 * codes joined by "+", which are OR-ed into a ChangeTypes bit mask. Entries whose mask shares a
 * bit with MOVED_TYPES need five fields and become MovedChangeInfo; all others need three fields
 * and become ChangeInfo. Results pile up in one list that getChanges exposes. Unknown codes and
 * wrong field counts throw PlasticException with the whole line.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.change.ChangeInfo;
import com.evbetro.plastic.commontypes.change.ChangeTypes;
import com.evbetro.plastic.commontypes.change.MovedChangeInfo;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

import java.util.ArrayList;
import java.util.List;

public class ChangesParser extends MachineReadableParser {
	/**
	 * This raw list grows with every parsed line and is never cleared here; getChanges hands back
	 * this same list.
	 */
	ArrayList mChanges = new ArrayList();

	private static final String CHANGED_SHORT_NAME          = "CH";
	public static final String CO_SHORT_NAME                = "CO";
	public static final String ADDED_SHORT_NAME             = "AD";
	public static final String COPIED_SHORT_NAME            = "CP";
	public static final String REPLACED_SHORT_NAME          = "RP";
	public static final String MOVED_SHORT_NAME             = "MV";
	public static final String DELETED_SHORT_NAME           = "DE";

	private static final String LOCALDELETED_SHORT_NAME    = "LD";
	private static final String LOCALMOVED_SHORT_NAME      = "LM";
	private static final String PRIVATE_SHORT_NAME   	   = "PR";
	private static final String IGNORED_SHORT_NAME         = "IG";
	private static final String DIR_WITH_CHANGES_SHORT_NAME = "DC";

	private static final String UNKNOWN_SHORT_NAME         = "--";

    /**
     * Several codes can share one field joined by "+"; REG_TYPES_SEPARATOR escapes it because
     * String.split takes a regular expression.
     */
    private static final String TYPES_SEPARATOR = "+";
    private static final String REG_TYPES_SEPARATOR = "\\" + TYPES_SEPARATOR;


	/**
	 * These DO_ codes are not among those parseChangeType accepts, so a change line carrying one
	 * throws here; CheckInParser matches them instead.
	 */
	public static final String UPDATEMERGE_MERGED          = "DO_MERGE";
	public static final String UPDATEMERGE_COPIED          = "DO_COPIED";
	public static final String UPDATEMERGE_MOVED           = "DO_MOVED";
	public static final String UPDATEMERGE_DELETED         = "DO_DELETED";

	public ChangesParser() {
	}

	public List getChanges() {
		return mChanges;
	}

	protected void doParseFields(String[] fields, String line,INotifier notifier) throws PlasticException {
		// fields[0] holds one or more codes joined by "+"; for example "MV+CO" gives MOVED | CHECKEDOUT.
		int changeTypes = parseChangeTypes(fields[0], line);

        // new Boolean gives true only for the text "true", ignoring case, and false for anything
        // else.
        if (ChangeTypes.containsAnyOfTypes(changeTypes, ChangeTypes.MOVED_TYPES))
        {
            checkFieldsNumber(5, fields, line);
            mChanges.add(
                    new MovedChangeInfo(changeTypes, fields[2], fields[3],
                                        fields[1], new Boolean(fields[4]).booleanValue()));
        }
        else
        {
            // Every other entry needs exactly three fields: the codes, one text value and the
            // flag.
            checkFieldsNumber(3, fields, line);
            mChanges.add(
                    new ChangeInfo(changeTypes, fields[1], new Boolean(fields[2]).booleanValue()));
        }
	}

    /**
     * For example "CO+CH" splits into "CO" and "CH", giving CHECKEDOUT | CHANGED; a repeated code
     * changes nothing because OR-ing the same bit twice has no effect.
     */
    private int parseChangeTypes(String changeTypesStr, String line) throws PlasticException
    {

        String[] changeTypes = changeTypesStr.split(REG_TYPES_SEPARATOR);

        // String.split drops trailing empty pieces, so a field made only of "+" signs gives zero
        // codes and lands here; an empty field instead yields one empty code, which
        // parseChangeType rejects.
        if (changeTypes.length == 0)
        {
            throw new PlasticException("Bad change format: " + line);
        }

        int changes = 0;

        for(int i = 0; i < changeTypes.length; i++)
        {
            changes |= parseChangeType(changeTypes[i], line);
        }

        return changes;
    }

    /**
     * Matching is exact and case-sensitive, "--" maps to UNKNOWN, and any other text throws with
     * the whole line.
     */
    private int parseChangeType(String changeType, String line) throws PlasticException {
        if (changeType.equals(ADDED_SHORT_NAME))
            return ChangeTypes.ADDED;

        if (changeType.equals(CHANGED_SHORT_NAME))
            return ChangeTypes.CHANGED;

        if (changeType.equals(CO_SHORT_NAME))
            return ChangeTypes.CHECKEDOUT;

        if (changeType.equals(COPIED_SHORT_NAME))
            return ChangeTypes.COPIED;

        if (changeType.equals(DELETED_SHORT_NAME))
            return ChangeTypes.DELETED;

        if(changeType.equals(LOCALDELETED_SHORT_NAME))
            return ChangeTypes.LOCALLY_DELETED;

        if(changeType.equals(LOCALMOVED_SHORT_NAME))
            return ChangeTypes.LOCALLY_MOVED;
        
        if (changeType.equals(MOVED_SHORT_NAME))
            return ChangeTypes.MOVED;

        if (changeType.equals(PRIVATE_SHORT_NAME))
            return ChangeTypes.PRIVATE;

		if (changeType.equals(REPLACED_SHORT_NAME))
            return ChangeTypes.REPLACED;

		if (changeType.equals(IGNORED_SHORT_NAME))
			return ChangeTypes.IGNORED;

		if (changeType.equals(DIR_WITH_CHANGES_SHORT_NAME))
			return ChangeTypes.DIR_WITH_CHANGES;

        if (changeType.equals(UNKNOWN_SHORT_NAME))
            return ChangeTypes.UNKNOWN;


        throw new PlasticException("Bad change format: " + line);
    }

    /**
     * The count must match exactly, so extra fields are rejected as well as missing ones.
     */
    private void checkFieldsNumber(int expected, String[] fields, String line)
            throws PlasticException
    {
        if ( fields.length == expected )
            return;

        throw new PlasticException("Bad change format: " + line);
    }
}
