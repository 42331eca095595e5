package com.xk72.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Allows clients to specify a key themselves and to hold a lock on that key until it is unlocked.
 *
 * @param <T> type of the key used to identify the lock
 */
public class NamedLocks<T> {
    private Set<T> locks = new HashSet<T>();

    public void lock(T lockKey) throws InterruptedException {
        synchronized (locks) {
            // This is not reentrant: a thread that locks a key it already holds waits forever.
            while (locks.contains(lockKey))
                locks.wait();
            locks.add(lockKey);
        }
    }

    public void unlock(T lockKey) {
        synchronized (locks) {
            locks.remove(lockKey);
            // All waiters share one monitor, so every one is woken and re-checks its own key.
            locks.notifyAll();
        }
    }
}
