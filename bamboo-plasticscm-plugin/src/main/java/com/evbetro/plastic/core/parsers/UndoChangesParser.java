package com.evbetro.plastic.core.parsers;

/**
 * <p>Title: UndoChangesParser</p>
 * <p>Description: Parse the results of executing cm undochanges.
 */
public class UndoChangesParser extends GenericCommandParser
{
	// Nothing to override.
}
