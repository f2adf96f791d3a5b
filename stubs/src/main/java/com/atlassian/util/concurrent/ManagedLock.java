package com.atlassian.util.concurrent;

import java.util.concurrent.Callable;

/**
 * Stand-in for the host's util-concurrent library: runs work while holding a lock.
 */
public interface ManagedLock
{
    <R> R withLock(Callable<R> work) throws Exception;
}
