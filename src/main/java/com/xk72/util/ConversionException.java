package com.xk72.util;

/**
 * Thrown by {@link StringConverter} when a string cannot be converted to the requested type.
 */
public class ConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConversionException(String message) {
		super(message);
	}

	public ConversionException(String message, Throwable cause) {
		super(message, cause);
	}
}
