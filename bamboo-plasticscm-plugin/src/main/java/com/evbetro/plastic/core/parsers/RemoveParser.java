package com.evbetro.plastic.core.parsers;

/**
 * All parsing comes from GenericCommandParser.
 */
public class RemoveParser extends GenericCommandParser
{
	// Nothing to override.
}
