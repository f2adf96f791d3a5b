/*
 * Contract each command-output parser implements: parse text, then expose its return code and
 * item.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

public interface IOutputParser
{
	void parse(String output, INotifier notifier, boolean throwException) throws PlasticException;
	int getReturnValue();
	java.io.File getItem();
}
