/*
 * Checked exception that can carry a message or wrap another exception as its cause, and
 * ExpiredTokenException extends it.
 */
package com.xk72.crypto;

public class InvalidTokenException extends Exception {

	private static final long serialVersionUID = 1977949829501731973L;

	public InvalidTokenException() {
	}

	public InvalidTokenException(String message) {
		super(message);
	}

	public InvalidTokenException(Exception ex) {
		super(ex);
	}
}
