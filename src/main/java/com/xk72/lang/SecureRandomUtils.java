package com.xk72.lang;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out SecureRandom values from a pool of instances held in a concurrent queue. Each call
 * polls an instance, creating one when the queue is empty, uses it and adds it back. Concurrent
 * callers therefore each work with their own instance, and the pool grows to the peak number of
 * simultaneous users. Changing the algorithm clears the queue, so later borrows create instances
 * of the new kind. Instances already borrowed at that time are still added back when returned.
 */
public class SecureRandomUtils {

	@SuppressWarnings("all")
	private static final Logger log = LoggerFactory.getLogger(SecureRandomUtils.class);

	/**
	 * Counts created instances only while info logging is enabled, because the increment sits
	 * inside that check.
	 */
	private static volatile int created;
	/**
	 * Null makes createSecureRandom use the default SecureRandom constructor.
	 */
	private static final String DEFAULT_SECURE_RANDOM_ALGORITHM = null;
	
	/**
	 * Pool of SecureRandom objects; each one is borrowed by a single caller at a time and then returned
	 */
	private static Queue<SecureRandom> randoms = new ConcurrentLinkedQueue<SecureRandom>();
	
	// getter/setter

	private static String secureRandomAlgorithm = DEFAULT_SECURE_RANDOM_ALGORITHM;
	public static String getSecureRandomAlgorithm() {
		return secureRandomAlgorithm;
	}
	public static void setSecureRandomAlgorithm(String secureRandomAlgorithm) {
		SecureRandomUtils.secureRandomAlgorithm = secureRandomAlgorithm;
		// blow the cache
		randoms.clear();
	}

	// implementation
	
	public static interface SecureRandomFunction<T> {
		public T perform(SecureRandom secureRandom);
	}
	
	/**
	 * The finally block returns the instance even if the function throws. The function must not
	 * keep the instance after it returns, since the next borrower receives it.
	 */
	public static <T> T useSecureRandom(SecureRandomFunction<T> function) {
		SecureRandom secureRandom = borrowRandom();
		try {
			return function.perform(secureRandom);
		} finally {
			returnRandom(secureRandom);
		}
	}
	
	public static boolean nextBoolean() {
		SecureRandom secureRandom = borrowRandom();
		boolean ret = secureRandom.nextBoolean();
		returnRandom(secureRandom);
		return ret;	
	}
	public static int nextInt() {
		SecureRandom secureRandom = borrowRandom();
		int ret = secureRandom.nextInt();
		returnRandom(secureRandom);
		return ret;	
	}
	public static int nextInt(int x) {
		SecureRandom secureRandom = borrowRandom();
		int ret = secureRandom.nextInt(x);
		returnRandom(secureRandom);
		return ret;	
	}
	public static long nextLong() {
		SecureRandom secureRandom = borrowRandom();
		long ret = secureRandom.nextLong();
		returnRandom(secureRandom);
		return ret;	
	}
	/**
	 * Returns a float widened to double, matching the return type of the other float helpers.
	 */
	public static double nextFloat() {
		SecureRandom secureRandom = borrowRandom();
		float ret = secureRandom.nextFloat();
		returnRandom(secureRandom);
		return ret;	
	}
	public static double nextDouble() {
		SecureRandom secureRandom = borrowRandom();
		double ret = secureRandom.nextDouble();
		returnRandom(secureRandom);
		return ret;	
	}
	public static double nextGaussian() {
		SecureRandom secureRandom = borrowRandom();
		double ret = secureRandom.nextGaussian();
		returnRandom(secureRandom);
		return ret;	
	}
	public static void nextBytes(byte[] bytes) {
		SecureRandom secureRandom = borrowRandom();
		secureRandom.nextBytes(bytes);
		returnRandom(secureRandom);
	}
	
	private static SecureRandom borrowRandom() {
		// poll returns null when every pooled instance is borrowed or the pool was just cleared.
		SecureRandom secureRandom = randoms.poll();
		if (secureRandom == null) {
			secureRandom =  createSecureRandom();
			if (log.isInfoEnabled()) {
				created++;
				log.info("Created new SecureRandom[" + secureRandom.getAlgorithm() + "], there are " + created + " in the pool");
			}
		}
		return secureRandom;
	}
	
	private static void returnRandom(SecureRandom secureRandom) {
		randoms.add(secureRandom);
	}
	
	private static SecureRandom createSecureRandom() {
		long start = System.currentTimeMillis();
		
		SecureRandom secureRandom;
		// A null or empty algorithm uses the default constructor. An unavailable algorithm is
		// logged and also falls back to the default.
		if (secureRandomAlgorithm != null && secureRandomAlgorithm.length() > 0) {
			try {
				secureRandom = SecureRandom.getInstance(secureRandomAlgorithm);
			} catch (NoSuchAlgorithmException ex) {
				log.warn("SecureRandom algorithm not available: " + secureRandomAlgorithm, ex);
				
				secureRandom = new SecureRandom();
			}
		} else {
			secureRandom = new SecureRandom();
		}
		// Drawing one value forces any self-seeding to happen here, inside the timed section,
		// instead of on the first caller's request.
		secureRandom.nextInt();
		
		long elapsed = System.currentTimeMillis() - start;
		// Warns only when creation, including that first draw, took more than 1000 ms.
		if (elapsed > 1000) { // 1 sec
			log.warn("It took " + StringUtils.formattedMillis(elapsed) + " to create a SecureRandom");
		}
		return secureRandom;
	}
}
