/*
 * Reads one line of ls output shaped as <path>revspec, keeping the path and the trimmed revision
 * spec for getFile and getRevSpec. Null output, or output not starting with '<', becomes a
 * PlasticException that is rethrown or passed to the notifier's Error according to throwException.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

public class LsParser implements IOutputParser
{
	private String mCurrentPath, mCurrentRevSpec;

	public LsParser() { }

	public void parse(String output, INotifier notifier, boolean throwException) throws PlasticException
	{
		try
		{
			if (output == null)
				throw new PlasticException("Error parsing output");

			if (!output.startsWith("<"))
			{
				mCurrentRevSpec = null;
				throw new PlasticException(output);
			}

			int indexOfEnd = output.indexOf(">");

			// For "<src/a.c>rev:12 " the path is "src/a.c" and, after trimming, the revspec is
			// "rev:12".
			mCurrentPath = output.substring(1, indexOfEnd);

			mCurrentRevSpec = output.substring(indexOfEnd + 1,output.length());
			
			mCurrentRevSpec = mCurrentRevSpec.trim();

			if (notifier != null)
				notifier.Success(getItem(), getReturnValue());
		}
		catch(PlasticException e)
		{
			if (throwException)
				throw e;

			if (notifier != null)
				notifier.Error(null, e);
		}
	}

	public int getReturnValue() { return 0; }

	/**
	 * Builds a new File on each call from the last parsed path.
	 */
	public java.io.File getFile() { return new java.io.File(mCurrentPath); }
	public java.io.File getItem() { return getFile(); }
	public String getRevSpec() { return mCurrentRevSpec; }
	public void setNotifier(INotifier notifier) { }

    public void reset() { }
}
