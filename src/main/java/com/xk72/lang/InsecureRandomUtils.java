package com.xk72.lang;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static shortcuts to non-cryptographic random values. A static initializer checks once whether
 * ThreadLocalRandom can be loaded. If it can, each call uses the calling thread's
 * ThreadLocalRandom. Otherwise all calls share one java.util.Random created in that initializer.
 */
public class InsecureRandomUtils {

	private static final Logger log = LoggerFactory.getLogger(InsecureRandomUtils.class);
	
	private static boolean useThreadLocalRandom;
	/**
	 * Only assigned when ThreadLocalRandom is not found, and stays null otherwise.
	 */
	private static Random random;
	
	static {
		try {
			Class.forName("java.util.concurrent.ThreadLocalRandom");
			useThreadLocalRandom = true;
			log.info("Using java.util.concurrent.ThreadLocalRandom");
		} catch (ClassNotFoundException ex) {
			useThreadLocalRandom = false;
			random = new Random();
			log.info("Using java.util.Random");
		}
	}
	
	/**
	 * When ThreadLocalRandom is in use, the result belongs to the calling thread and should not be
	 * handed to other threads.
	 */
	public static Random random() {
		if (useThreadLocalRandom) {
			return threadLocalRandom();
		} else {
			return random;
		}
	}
	
	public static boolean nextBoolean() {
		return random().nextBoolean();
	}
	public static int nextInt() {
		return random().nextInt();
	}
	public static long nextLong() {
		return random().nextLong();
	}
	/**
	 * Returns a float in [0, 1) widened to double.
	 */
	public static double nextFloat() {
		return random().nextFloat();
	}
	public static double nextDouble() {
		return random().nextDouble();
	}
	public static double nextGaussian() {
		return random().nextGaussian();
	}
	public static void nextBytes(byte[] bytes) {
		random().nextBytes(bytes);
	}

	@SuppressWarnings("all")
	private static Random threadLocalRandom() {
		return ThreadLocalRandom.current();

	}
}
