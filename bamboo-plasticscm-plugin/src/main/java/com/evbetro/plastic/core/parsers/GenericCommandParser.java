/*
 * Parses result lines of the form "<item>code" and keeps the item and the numeric result in shared
 * fields that getItem and getReturnValue expose. doParse extracts both, treats any longer trailing
 * text as an error message, and notifies success. parse sends failures to notifyError, which
 * rethrows when silent and otherwise reports to the notifier.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

import java.io.File;

public abstract class GenericCommandParser implements IOutputParser {

    protected int mReturnValue = 0;
    protected String mItem = "";

    public void parse(String line, INotifier notifier, boolean silent) throws PlasticException {
        try {
            doParse(line, notifier);
        } catch (PlasticException e) {
            notifyError(e, notifier, silent);
        }
    }

    public int getReturnValue() {
        return mReturnValue;
    }

    public File getItem() {
        if (mItem == null || mItem.equals(""))
            return null;

        return new File(mItem);
    }

    protected int getReturnValueFromString(String line)
            throws PlasticException
    {
        int ret = 0;

        try {
            ret = Integer.parseInt(line);
        } catch (Exception e) {
            // Cualquier excepción que se produzca provocará una salida de este método.
            mReturnValue = -1;
            // Además, la generaremos para notificar al nivel superior que la operación ha fallado.
            throw new PlasticException(e.getMessage());
        }

        return ret;
    }

    protected void processError(String line) throws PlasticException
    {
        mItem = null;
        mReturnValue = -1;
        throw new PlasticException(line);
    }

    /**
     * For "<a.txt>0", mItem becomes "a.txt" and the code is 0. processError always throws, so a
     * line without "<" or ">" never reaches the substring calls.
     */
    protected void doParse(String line, INotifier notifier) throws PlasticException {
        if (!line.startsWith("<"))
            processError(line);

        int nextClose = line.indexOf(">");
        if (nextClose < 0)
            processError(line);

        mItem = line.substring(1, nextClose);
        String returnVal = line.substring(nextClose + 1, line.length());
        returnVal = returnVal.replace('\n', ' ').trim();

        // Text longer than one character is taken as an error message, so only single-digit codes
        // parse; "<a.txt>Access denied" throws "Access denied".
        if (returnVal.length() > 1) {
            mReturnValue = -1;
            throw new PlasticException(returnVal);
        }

        // An empty code makes parseInt fail, which sets -1 and throws.
        mReturnValue = getReturnValueFromString(returnVal);

        notifySuccess(notifier);
    }

    /**
     * After processError, mItem is null, so the notifier then receives a null item.
     */
    protected void notifyError(PlasticException e, INotifier notifier, boolean silent) throws PlasticException
    {
        if (silent)
            throw e;

        if (notifier == null) return;
        notifier.Error(getItem(), e);
    }

    protected void notifySuccess(INotifier notifier)
    {
        notifySuccess(notifier, getItem(), getReturnValue());
    }

    protected void notifySuccess(INotifier notifier, File item, int returnValue)
	{
		if (notifier == null)
            return;

		notifier.Success(item, returnValue);
	}
}
