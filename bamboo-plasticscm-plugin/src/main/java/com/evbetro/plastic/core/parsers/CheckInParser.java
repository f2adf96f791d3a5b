/*
 * Reads check-in output line by line, keyed on the first field. Item lines (added, checked out,
 * copied, replaced, deleted and the DO_ merge codes) take their path from field 1, and moved ones
 * take it from field 2; each of these notifies success. A CHANGESET line stores the resulting
 * changeset spec, and a MERGE_NEEDED line throws CmMergeNeededException.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.CmMergeNeededException;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

public class CheckInParser extends MachineReadableParser {
	private String mResultChangeset;
 
	private static final String MERGE_NEEDED_EXCEPTION = "MERGE_NEEDED";

    private static final String STAGE_PREFIX = "STAGE";
    /**
     * Only the exact text "MV+CO" counts as a moved entry; another order such as "CO+MV" falls
     * through and is ignored.
     */
    private static final String MOVED_PLUS_CHANGED = ChangesParser.MOVED_SHORT_NAME +
            "+" + ChangesParser.CO_SHORT_NAME;

    private static final String CHANGESET_PREFIX = "CHANGESET";
    private static final String ROOT_MOUNT_STRING = " (mount:'/')";

	public String getResultChangeset(){
		return mResultChangeset;
	}

	protected void doParseFields(String[] fields,String line,INotifier notifier) throws PlasticException {

        // STAGE lines only set the return value to 0; they carry no item and send no notification.
        if(fields[0].equals(STAGE_PREFIX))
        {
            mReturnValue = 0;
            return;
        }

        if (fields[0].equals(MERGE_NEEDED_EXCEPTION))
		    throw new CmMergeNeededException(fields[1]);

        if ( ! (fields[0].equals(ChangesParser.ADDED_SHORT_NAME) ||
                fields[0].equals(ChangesParser.CO_SHORT_NAME) ||
                fields[0].equals(ChangesParser.COPIED_SHORT_NAME) ||
                fields[0].equals(ChangesParser.REPLACED_SHORT_NAME) ||
                fields[0].equals(ChangesParser.DELETED_SHORT_NAME) ||
                fields[0].equals(ChangesParser.UPDATEMERGE_MERGED)  ||
                fields[0].equals(ChangesParser.UPDATEMERGE_COPIED)  ||
                fields[0].equals(ChangesParser.UPDATEMERGE_DELETED)) ){

            if ( ! (fields[0].equals(ChangesParser.MOVED_SHORT_NAME) ||
                    fields[0].equals(MOVED_PLUS_CHANGED) ||
                    fields[0].equals(ChangesParser.UPDATEMERGE_MOVED)) ){

                if (fields[0].equals(CHANGESET_PREFIX))
                {
                    mResultChangeset = parseCsetSpec(fields[1]);
                    if ( isInvalidResultChangeset(mResultChangeset) )
                    {
                        // mReturnValue is set to -1 before the throw, so it also records the
                        // failure.
                        mReturnValue = -1;
                        throw new PlasticException("Checkin result changeset spec was empty.");
                    }

                    mReturnValue = 0;
                }

                // Any other first field is skipped without touching mItem or mReturnValue.
                return;
            } else {
                mItem = fields[2];
                mReturnValue = 0;
                notifySuccess(notifier);
                return;
            }
        }

		mItem = fields[1];
		mReturnValue = 0;
		notifySuccess(notifier);
	}

    /**
     * Trims the field, splits it into lines and returns the text before " (mount:'/')" in the
     * first line that holds it; for "cs:7@r (mount:'/')" that is "cs:7@r". If no line holds it,
     * the result is null.
     */
    private String parseCsetSpec(String field)
    {
        field = field.trim();

        String[] cset_layers = field.split("\n");
        for(int i = 0; i < cset_layers.length; i++)
        {
            int mount_info_idx = cset_layers[i].indexOf(ROOT_MOUNT_STRING);
            if (mount_info_idx < 0)
                continue;

            return cset_layers[i].substring(0, mount_info_idx);
        }

        return null;
    }

    private boolean isInvalidResultChangeset(String cset)
    {
        return cset == null || cset.equals("");
    }
}
