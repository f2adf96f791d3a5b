/*
 * Builds a branch history from machine-readable lines keyed on their first field. A five-field
 * CREATIONPOINT line sets the single creation entry, and each six-field MERGEENTRY line appends an
 * entry; both map their kind text through parseKind. getBranchHistory combines whatever has been
 * parsed so far.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.branchhistory.BranchHistory;
import com.evbetro.plastic.commontypes.branchhistory.BranchHistoryEntry;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

import java.util.ArrayList;

/* Parses the machine-readable output of a describe branch command:
 * a CREATIONPOINT line followed by MERGEENTRY lines.
 */
public class DescribeBranchParser extends MachineReadableParser {

	private final static String CREATION_POINT_PREFIX = "CREATIONPOINT";
	private final static String MERGE_ENTRY_PREFIX = "MERGEENTRY";

	private final static String CREATION_POINT_TEXT = "Creation Point";
	private final static String MERGE_FROM_TEXT = "Merge from";
	private final static String MERGE_TO_TEXT = "Merge to";
	private final static String REBASE_FROM_TEXT = "Rebase from";

	/**
	 * This stays null until a CREATIONPOINT line arrives, and a later such line replaces the
	 * earlier one.
	 */
	private BranchHistoryEntry creationPoint;
	/**
	 * This list grows with each MERGEENTRY line and is never cleared, so reusing the parser keeps
	 * earlier entries.
	 */
	private ArrayList mergeEntries = new ArrayList();

	protected void doParseFields(String[] fields,String line,INotifier notifier) throws PlasticException {

		if(fields[0].equals(CREATION_POINT_PREFIX)){
			processCreationPoint(fields, line);
			mReturnValue = 0;
			return;
		}

		if(fields[0].equals(MERGE_ENTRY_PREFIX))
		{
			processMergeEntry(fields, line);
			mReturnValue = 0;
			return;
		}

		// Any other prefix goes to processError; the -1 that follows records the failure if that
		// call returns.
		processError(line);
		mReturnValue = -1;
	}

	private void processCreationPoint(String[] fields, String line)
									 throws PlasticException
	{
		if(fields.length != 5)
			throw new PlasticException("Bad creation point format:" + line);

		// Creation points carry no user field, so the user is passed as an empty string.
		creationPoint = new BranchHistoryEntry(
							parseKind(fields[1]),
							fields[2], //repspec
							fields[3], //comment
							"", //user
							fields[4]);//timestamp
	}

	private void processMergeEntry(String[] fields, String line)
			                      throws PlasticException
	{

		if(fields.length != 6)
			throw new PlasticException("Bad merge entry format:" + line);

		BranchHistoryEntry entry = new BranchHistoryEntry(
							parseKind(fields[1]),
							fields[2], //repspec
							fields[3], //comment
							fields[4], //user
							fields[5]);//timestamp

		mergeEntries.add(entry);
	}

	/**
	 * Matching is exact and case-sensitive. Kinds map to the BranchHistoryEntry kinds, and
	 * anything else throws.
	 */
	private int parseKind(String kind) throws PlasticException
    {
		if (kind.equals(CREATION_POINT_TEXT))
			return BranchHistoryEntry.KIND_CREATION_POINT;

		if (kind.equals(MERGE_FROM_TEXT))
			return BranchHistoryEntry.KIND_MERGE_FROM;

		if (kind.equals(MERGE_TO_TEXT))
			return BranchHistoryEntry.KIND_MERGE_TO;
		
		if (kind.equals(REBASE_FROM_TEXT))
			return BranchHistoryEntry.KIND_REBASE_FROM;

		throw new PlasticException("Unrecognized kind of entry:" + kind);
	}

	/**
	 * A new BranchHistory is built on each call from the current fields, so its creation point is
	 * null if no CREATIONPOINT line was parsed.
	 */
	public BranchHistory getBranchHistory(){
		return new BranchHistory(creationPoint, mergeEntries);
	}

}
