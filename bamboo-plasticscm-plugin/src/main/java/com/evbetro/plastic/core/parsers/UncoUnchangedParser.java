package com.evbetro.plastic.core.parsers;

/**
 * All parsing comes from GenericCommandParser.
 */
public class UncoUnchangedParser extends GenericCommandParser
{
	// Nothing to override.
}
