package com.xk72.lang;

public class MathUtils {

	/**
	 * Parses a two-digit hex byte, such as "ff", to 0-255.
	 */
	public static int hexByteToInt(String hex) {
		return Integer.parseInt(hex, 16);
	}
}
