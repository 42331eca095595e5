/*
 * Wraps an IOException in an unchecked exception with a fixed message, keeping the original as its
 * cause.
 */
package com.xk72.util;

import java.io.IOException;

public class UnexpectedIOException extends RuntimeException {

	private static final long serialVersionUID = -8713323591993380629L;

	public UnexpectedIOException(IOException cause) {
		super("Unexpected IO exception", cause);
	}
}
