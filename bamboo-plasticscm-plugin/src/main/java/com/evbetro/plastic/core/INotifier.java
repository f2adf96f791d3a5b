package com.evbetro.plastic.core;

import java.io.File;

/**
 * Receives the progress of a command, item by item.
 */
public interface INotifier
{
    void StartWork(File item);

    void Success(File item, int returnValue);

    /**
     * A failure arrives as an argument with its item, not as a throw.
     */
    void Error(File item, PlasticException exception);
}
