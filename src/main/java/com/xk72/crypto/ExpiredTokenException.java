/*
 * Checked exception extending InvalidTokenException, so handlers for that catch it too.
 */
package com.xk72.crypto;

public class ExpiredTokenException extends InvalidTokenException {

	private static final long serialVersionUID = -3749758739972949928L;

	public ExpiredTokenException() {
	}

	public ExpiredTokenException(String message) {
		super(message);
	}
}
