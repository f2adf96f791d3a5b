/*
 * Reports merge output lines. Merge, copied and deleted codes take their item from field 1, moved
 * takes it from field 2, and each of these notifies success.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

public class DoMergeParser extends MachineReadableParser {

	private final String OP_MERGE          = "DO_MERGE";
    private final String OP_COPIED         = "DO_COPIED";
    private final String OP_MOVED          = "DO_MOVED";
	private final String OP_DELETED        = "DO_DELETED";

	protected void doParseFields(String[] fields, String line,INotifier notifier) throws PlasticException {
		if(fields[0].equals(OP_MERGE)||
                fields[0].equals(OP_COPIED)||
                fields[0].equals(OP_DELETED))
		{
			mItem = fields[1];
			mReturnValue = 0;
			notifySuccess(notifier);
			return;
		}

        if(fields[0].equals(OP_MOVED))
        {
            mItem = fields[2];
            mReturnValue = 0;
			notifySuccess(notifier);
            return;
        }

		// Any other first field clears the item and still sets the return value to 0, but sends no
		// notification.
		mItem = null;
		mReturnValue = 0;
	}
}
