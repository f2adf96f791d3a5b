/*
 * Hands out one reentrant lock per key from a synchronized WeakHashMap, so equal keys share a lock
 * and an entry can go once its key is unreferenced.
 */
package com.atlassian.util.concurrent;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the host's util-concurrent library: one lock per key, kept while the key is in use.
 */
public class ManagedLocks
{
    public static <T> Function<T, ManagedLock> weakManagedLockFactory()
    {
        final Map<T, ManagedLock> locks = new WeakHashMap<T, ManagedLock>();
        return new Function<T, ManagedLock>()
        {
            public synchronized ManagedLock get(T key)
            {
                ManagedLock lock = locks.get(key);
                if (lock == null)
                {
                    final ReentrantLock reentrantLock = new ReentrantLock();
                    lock = new ManagedLock()
                    {
                        public <R> R withLock(Callable<R> work) throws Exception
                        {
                            reentrantLock.lock();
                            try
                            {
                                return work.call();
                            }
                            finally
                            {
                                reentrantLock.unlock();
                            }
                        }
                    };
                    locks.put(key, lock);
                }
                return lock;
            }
        };
    }
}
