package com.xk72.util;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>ThundersHerd allows you to cope with the scenario where your application is experiencing
 * multiple parallel <em>cold</em> requests. A cold request being a request for a dynamically
 * generated resource that is not currently cached, but is in heavy demand.</p>
 *
 * <p>ThunderingHerd may be an overkill; may be your protection against denial of service,
 * especially in times when denial of service is ironically caused by being too popular;
 * and in the worst case may be the cause of denial of service - if you do not configure
 * it correctly, or a denial of service is caused by something else.</p>
 *
 * <p>ThunderingHerd is used to ensure only one thread calculates a particular expensive resource
 * at a time. ThunderingHerd creates torches, which are released by calling
 * {@link ThunderingHerd#releaseTorch(com.xk72.util.ThunderingHerd.Torch)}.
 * ThunderingHerd expects only one thread know how/which reference to calculate the result of,
 * but as soon as it is calculated then the torch is released and all waiting threads will receive
 * that resource.</p>
 *
 * <p>Torches are necessary to implement ThunderingHerd, but the interface is too revealing
 * about how ThunderingHerd works, as well as being easily misused.</p>
 *
 * <p>Instead, it is recommended you implement an interface that implements
 * {@link com.xk72.util.ThunderingHerd.Work}, and then use {@link #execute(java.lang.Object,
 * com.xk72.util.ThunderingHerd.Work)}. This saves the intricate details of exactly how
 * ThunderingHerd works, and means all the code isn't integrated with the code that
 * uses ThunderingHerd.</p>
 */
public class ThunderingHerd<K> {

    /**
     * <p>Default expiry of torches, in milliseconds.</p>
     *
     */
    private final static long DEFAULT_TORCH_EXPIRY = 60000L;

    /**
     * Gets passed to Torch.waitForTorch.  Means never use timeouts.
     *
     */
    public final static long TIMEOUT_NEVER = -1L;

    /**
     * Shared no-op handler used when none is given; prepare returns null, so the other callbacks
     * get null.
     */
    private static final AcquisitionCallbackHandler<Object> DEFAULT_HANDLER = new AcquisitionCallbackHandler<Object>() {
        public Object prepareAcquireTorch() {
            return null;
        }

        public void beforeAcquireTorch(Object t) {

        }

        public void afterAcquireTorch(Object t) {
            
        }

        public void failedAcquireTorch(Object t) {
            
        }

        public void afterTorchRelease() {
            
        }
    };

    /**
     * <p>Keeps a note of every torch we have given out. The torch is
     * removed from the map once it is released.</p>
     *
     */
	private ConcurrentHashMap<K, Torch<K>> torches = new ConcurrentHashMap<K, Torch<K>>();
    /**
     * Never null; the constructor falls back to a logger for this class.
     */
    private final Logger log;
    private final long torchExpiry;
    private final AcquisitionCallbackHandler<?> acquisitionHandler;

	public static class Torch<K> {
		
		/**
		 * Read and written only while holding the torch's monitor, in acquireTorch and
		 * releaseTorch.
		 */
		private boolean released;
        private int waiting;
        private K key;
        private long timeout;

		Torch(K key, long expiry) {
			this.key = key;
			// Absolute deadline in millis; validFor becomes zero or negative after it.
			this.timeout = System.currentTimeMillis() + expiry;
		}

        /**
         * @return The number of threads waiting on this torch.
         */
        public int getWaiting() {
            return waiting;
        }

        /**
         * <p>waitForTorch is used by threads that are waiting on the torch to be
         * extinguished. I.e. the thread that holds the torch is still calculating
         * the value. It returns as soon as the torch is extinguished, or if the
         * torch expires.</p>
         *
         */
        private synchronized void waitForTorch(long t) throws InterruptedException {
            // Called while the caller already holds this monitor, so waiting counts threads parked
            // in wait. If validFor is zero or negative, wait(0) would block until notified, but
            // acquireTorch only calls this when validFor is positive.
            long remaining = validFor();
            waiting++;
            try {                
                // A negative t, such as TIMEOUT_NEVER, waits until the torch's deadline; otherwise
                // the shorter of t and the time left is used.
                wait(t >= 0 ? Math.min(t, remaining) : remaining);
            } finally {
                waiting--;
            }
        }

		public long validFor() {
			return timeout - System.currentTimeMillis();
		}

		public boolean isReleased() {
			return released;
		}

		public void setReleased() {
			released = true;
		}

        @Override
        public String toString() {
            return "#" + hashCode();
        }

        public K getKey() {
            return key;
        }
    }

    /**
     * Represents a callback that is called when acquiring and releasing
     * a torch from inside the ThunderingHerd class.
     * <p>
     * Collaboration between these callbacks is by way of the Object returned
     * by the prepareAcquireTorch function.
     *
     */
    public static interface AcquisitionCallbackHandler<T> {

        /**
         * Prepares an Object to be passed into the before and after callback methods.
         * Is used as a way of collaboration between before enter and after enter, for example,
         * for profiling a block of work.
         *
         */
        T prepareAcquireTorch();

        /**
         * Called before an attempt is made to acquire a torch. The same
         * object returned by prepareAcquireTorch is passed.  Due to errors
         * and contention, after/before are not guaranteed to be called in
         * pairs.  Guaranteed to be before the afterAcquireTorch method.
         *
         */
        void beforeAcquireTorch(T t);

        /**
         * Called after a torch is successfully acquired for the
         * given key.  Guaranteed to be after beforeAcquireTorch.
         * The same Object as from prepareAcquireTorch is passed.
         *
         */
        void afterAcquireTorch(T t);

        /**
         * Called if an attempt is made to acquire a torch but is
         * failed because the lock at the key was already taken, or because
         * of an error.  The same Object as from prepareAcquireTorch() is passed.
         *
         */
        void failedAcquireTorch(T t);

        /**
         * Called from releaseTorch once the torch has been released, also
         * if releasing fails. The Object from prepareAcquireTorch isn't passed.
         */
        void afterTorchRelease();
    }

    /**
     * ThunderingHerd listens to a log for reporting.
     *
     */
    public ThunderingHerd(Logger log) {
        this(DEFAULT_TORCH_EXPIRY, log);
    }

    /**
     * ThunderingHerd listens to a log for reporting.
     *
     */
    public ThunderingHerd(long torchExpiry, Logger log) {
        this(torchExpiry, log, null);
    }

    /**
     * ThunderingHerd, listens to a log for reporting, but also can report when a torch is
     * acquired/released
     *
     */
    public ThunderingHerd(Logger log, AcquisitionCallbackHandler<?> handler) {
        this(DEFAULT_TORCH_EXPIRY, log, handler);
    }

    /**
     * ThunderingHerd, listens to a log for reporting, but also can report when a torch is
     * acquired/released
     *
     */
    public ThunderingHerd(AcquisitionCallbackHandler<?> handler) {
        this(DEFAULT_TORCH_EXPIRY, handler);
    }

    public ThunderingHerd() {
        this(DEFAULT_TORCH_EXPIRY);
    }

    public ThunderingHerd(long torchExpiry) {
        this(torchExpiry, (Logger) null);
    }

    public ThunderingHerd(long torchExpiry, AcquisitionCallbackHandler<?> handler) {
        this(torchExpiry, null, handler);
    }

    public ThunderingHerd(long torchExpiry, Logger log, AcquisitionCallbackHandler<?> handler) {
        this.log = log == null ? LoggerFactory.getLogger(getClass()) : log;
        this.torchExpiry = torchExpiry;
        this.acquisitionHandler = handler == null ? (AcquisitionCallbackHandler<?>) DEFAULT_HANDLER : handler;
    }

    /**
     * Gives out all information needed by {@link ThunderingHerd#execute(java.lang.Object,
     * com.xk72.util.ThunderingHerd.Work)}.
     *
     */
    public interface Work<K, V> {

        /**
         * Extracts and returns an existing calculated value for this key. Called
         * once at the start of execute.
         *
         * @return return a non-null value if one already exists.
         */
        Value<V> existingValue(K key);

        /**
         * Called after waiting on another thread's torch, and again after a torch has
         * been acquired, to recheck that a value still doesn't exist. A torch expires after
         * a certain time; but during that time the torch can be shared by threads.
         *
         * @return return a value if one already exists.
         */
        Value<V> recheckValue(K key);

        /**
         * This is the main method that does the hard worker, it's what the ThunderingHerd is
         * protecting. If this method completes, then the torch is released, and all other waiting
         * threads share the results.
         *
         */
        V calculateValue(K key);

    }

    /**
     * Returns the number of threads waiting for a torch at the given key.
     */
    public int waiting(K key) {
        Torch<K> t = torches.get(key);
        if (t == null) {
            return 0;
        }
        return t.getWaiting();
    }

    /**
     * <p>Used by a client to execute some work. This calculates
     * the work, or shares the result of another thread calculating
     * the same piece of work.</p>
     *
     * @param work A number of convenient methods
     * for how to obtain or calculate work. This work must be threadsafe.
     */
    public <V> V execute(K key, Work<K, V> work) {

        // A non-null Value wraps the result, which may itself be null, so "no value" and "null
        // value" stay distinct.
        Value<V> value = work.existingValue(key);
        if (value != null) {
            // Short circuit the work entirely
            return value.get();
        }

        Torch<K> torch = acquireTorch(key);
        // acquireTorch returns null after waiting on, or expiring, another thread's torch, so the
        // value is rechecked before trying again.
        while(torch == null) {
            value = work.recheckValue(key);
            if (value != null) {
                return value.get();
            }

            // Still no torch
            torch = acquireTorch(key);
        }

        try {
            // We have a torch, our time has come
            value = work.recheckValue(key);
            if (value != null) {
                return value.get();
            }
            return work.calculateValue(key);
        } finally {
            // Release runs even if calculateValue throws, so waiters wake and the key is freed for
            // a retry.
            releaseTorch(torch);
        }
    }

    public final Torch<K> acquireTorch(K key) {
        return acquireTorch(key, TIMEOUT_NEVER);
    }

    /**
     * <p>Acquires a torch to calculate the resource in the key.</p>
     *
     * <p>If a torch already exists for this key then this
     * method returns null, and the caller should back off.
     * If the torch already exists, then this method first
     * waits for the torch to expire (or be released) and then
     * returns null. This is designed as a brake until another
     * thread has calculated the result.</p>
     *
     * <p>Tip: The torch should be released as soon as possible
     * and is intentionally not reentrant. If you do acquire a
     * torch then put a finally block around the retrieval of the
     * resource.</p>
     *
     * @param timeout milliseconds to wait for the torch to release, but only if the torches
     * remaining valid time is longer than the timeout. Use {@link ThunderingHerd#TIMEOUT_NEVER} to
     * never timeout.
     * @see ThunderingHerd#acquireTorch(Object)
     */
    @SuppressWarnings("unchecked")
    public <T> Torch<K> acquireTorch(K key, long timeout) {

        // The handler object is created before the try, so every later callback gets the same one.
        Object t = acquisitionHandler.prepareAcquireTorch();
        Torch<K> ht;

        try {
    
            ((AcquisitionCallbackHandler<Object>) acquisitionHandler).beforeAcquireTorch(t);

            ht = torches.get(key);
            if (ht == null) {
                
                Torch<K> hold = new Torch<K>(key, torchExpiry);
                // putIfAbsent settles a race between two threads that both saw no torch: only the
                // one whose torch went into the map holds it.
                ht = torches.putIfAbsent(key, hold);                
                if (ht == null) {
                    try {
                        ((AcquisitionCallbackHandler<Object>) acquisitionHandler).afterAcquireTorch(t);
                    } catch (Throwable ex) {
                        // If the after-callback throws, the torch is taken back out before the
                        // catch below reports a failed acquire, so the key is not left locked.
                        torches.remove(key, hold);
                        throw ex;
                    }
                    if (log.isTraceEnabled()) {
                        log.trace("Acquired torch " + hold + " for \"" + key + "\"");
                    }
                    return hold;
                }
            }

        } catch (Throwable ex) {
            ((AcquisitionCallbackHandler<Object>) acquisitionHandler).failedAcquireTorch(t);
            throw ex;
        }
        
        ((AcquisitionCallbackHandler<Object>) acquisitionHandler).failedAcquireTorch(t);

        // Holding the monitor between the isReleased check and wait means a release's notifyAll
        // can't slip in between and be lost.
        synchronized(ht) {
            if (ht.isReleased()) {
                return null;
            }
            long f = ht.validFor();
            if (f > 0) {
                if (log.isTraceEnabled()) {
                    log.trace("Waiting on torch " + ht + " for " + f + " for \"" + key + "\"");
                }
                long waitStart = System.currentTimeMillis();
                try {
                    // An interrupt just ends the wait early; the caller still gets null and
                    // retries, and the interrupt status is not restored.
                    ht.waitForTorch(timeout);
                } catch (InterruptedException ex) {}
                // Work out how long we waited, to see if we need to report
                long waited = System.currentTimeMillis() - waitStart;
                if (waited >= 1000L) {
                    if (log.isInfoEnabled()) {
                        log.info("Finished waiting a while on torch " + ht + " (" + StringUtils.formattedMillis(waited) + ") for \"" + key + "\"");
                    }
                } else if (log.isDebugEnabled()) {
                    // Just report at the lowest debug level
                    log.debug("Finished waiting on torch " + ht + " (" + StringUtils.formattedMillis(waited) + ") for \"" + key + "\"");
                }

            } else {
                // A torch past its deadline is dropped only if it is still the mapped one, so the
                // next attempt can acquire a fresh torch.
                log.warn("Expiring old torch " + ht + " for \"" + key + "\"");
                torches.remove(key, ht);
            }
        }

        return null;
    }

    public void releaseTorch(Torch<K> torch) {
        
        try {
            K key = torch.getKey();
            // The two-argument remove leaves alone a newer torch that replaced an expired one for
            // the same key.
            boolean thisOne = torches.remove(key, torch);
            if (thisOne) {
                if (log.isTraceEnabled()) {
                    log.trace("Released torch " + torch + " for \"" + key + "\"");
                }
            } else {
                log.warn("Tried to release torch " + torch + " but the torch no longer exists, must have timed out for key \"" + key + "\"");
            }
            // Mark torch as released
            synchronized(torch) {
                torch.setReleased();
                torch.notifyAll();
            }
        } finally {
            // Release callback is always called
            acquisitionHandler.afterTorchRelease();
        }
    }

    /**
     * @return the torch expiry time in milliseconds.
     */
    public long getTorchExpiry() {
        return torchExpiry;
    }

    /**
     * <p>Value represents the result of some work. If an Value is returned from existingValue
     * or recheckValue of a Work instance then that value is used, and no more work is
     * executed.</p>
     *
     */
    public static class Value<V> {

        /**
         * May hold null; a Value's presence, not its content, means a result exists.
         */
        private V t;

        /**
         * Creates a Value containing a value already messed with to save
         * recalculating the value everytime we need it.
         *
         */
        public Value(V t) {
            this.t = t;
        }

        /**
         * Return whatever value was created by the work thread.
         *
         */
        public V get() {
            return t;
        }
    }
    
}
