/*
 * Extracts a selector as the text after the first colon followed by a newline, reporting success
 * to the notifier; output without that marker becomes a PlasticException, rethrown or passed to
 * the notifier's Error according to throwException.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

public class GetSelectorParser implements IOutputParser
{
	private String mSelector;

	public GetSelectorParser() { }

	public void parse(String output, INotifier notifier, boolean throwException) throws PlasticException
	{
		try
		{
			// Output without a colon that ends a line is treated as an error message.
			if (output.indexOf(":\n") < 0)
				throw new PlasticException(output);

			// The +2 skips the colon and newline: for "sel:\nbr main" the colon is at index 3, so
			// the selector is the substring from 5, "br main"; on failure mSelector keeps its
			// previous value.
			mSelector = output.substring(output.indexOf(":\n") + 2,output.length());

			if (notifier != null)
				notifier.Success(null, 0);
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
	public java.io.File getItem() { return null; }
	public String getSelector() { return mSelector; }

    public void reset() { }
    public void setNotifier(INotifier notifier) { }
}
