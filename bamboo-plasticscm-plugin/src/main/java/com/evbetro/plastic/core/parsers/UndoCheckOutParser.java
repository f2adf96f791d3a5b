/*
 * Adds nothing to MachineReadableParser; all parsing behavior is inherited unchanged.
 */
package com.evbetro.plastic.core.parsers;

public class UndoCheckOutParser extends MachineReadableParser
{

}
