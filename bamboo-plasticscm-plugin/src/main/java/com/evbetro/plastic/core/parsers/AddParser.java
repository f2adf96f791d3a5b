/*
 * Inherits all line parsing from GenericCommandParser and adds nothing of its own.
 */
package com.evbetro.plastic.core.parsers;

public class AddParser extends GenericCommandParser {
}
