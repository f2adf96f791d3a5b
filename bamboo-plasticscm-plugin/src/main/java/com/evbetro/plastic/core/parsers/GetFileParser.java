/*
 * Treats any non-empty output as failure: null or empty output reports success with return value
 * 0, while anything else becomes a PlasticException carrying that text, either rethrown or passed
 * to the notifier's Error.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

public class GetFileParser implements IOutputParser
{
	private int mReturnValue = 0;

	public void parse(String output, INotifier notifier, boolean throwException) throws PlasticException
	{
		try
		{
			mReturnValue = 0;
			if (output == null || output.compareTo("") == 0)
			{
				if (notifier != null)
					notifier.Success(null, mReturnValue);
				return;
			}
			// Set before throwing so getReturnValue reads -1 after a failure even when
			// throwException is false and the exception is swallowed.
			mReturnValue = -1;
			throw new PlasticException(output);
		}
		catch(PlasticException e)
		{
			if (!throwException)
			{
				if (notifier != null)
					notifier.Error(null, e);
			}
			else
				throw e;
		}
	}

	public int getReturnValue() { return mReturnValue; }
	public java.io.File getItem() { return null; }
    public void reset() { }
    public void setNotifier(INotifier notifier) { }
}
