package com.evbetro.plastic.core.parsers;

public class CheckOutParser extends GenericCommandParser{
}
