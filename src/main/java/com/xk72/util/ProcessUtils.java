package com.xk72.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ProcessUtils {
	/**
	 * Wait for the process to finish, while reading the standard output and standard error streams from the Process.
	 * These streams will be read into memory and the resulting data will be accessible through the ProcessResult that
	 * is returned. Both streams will be closed if return is successful or if exception is thrown.
	 *
	 * @param p the process loaded with inputstream and errorstream
	 * @return the ProcessResult which contains the data from stdout, stderr and the exit status
	 */
	public static ProcessResult waitFor(Process p) throws IOException, InterruptedException {
		InputStream stdOut = p.getInputStream();
		InputStream stdErr = p.getErrorStream();
		try {
			ByteArrayOutputStream baosOut = new ByteArrayOutputStream();
			ByteArrayOutputStream baosErr = new ByteArrayOutputStream();

			// The output is read before waitFor, because a child that fills an unread pipe can
			// block and never exit. Both outputs are held in memory in full.
			IOUtils.copyPipes(
					new InputStream[] { stdOut, stdErr },
					new OutputStream[] { baosOut, baosErr }
			);

			try {
				return new ProcessResult(baosOut.toByteArray(), baosErr.toByteArray(), p.waitFor());
			} finally {
				baosOut.close();
				baosErr.close();
			}
		} finally {
			stdOut.close();
			stdErr.close();
		}
	}

	/**
	 * The arrays are stored and returned as given, so changes made through a getter show in the
	 * result.
	 */
	public static class ProcessResult {
		private byte[] stdout;
		private byte[] stderr;
		private int exitValue;

		public ProcessResult(byte[] stdout, byte[] stderr, int exitValue) {
			this.stdout = stdout;
			this.stderr = stderr;
			this.exitValue = exitValue;
		}

		public byte[] getStdout() {
			return stdout;
		}

		public byte[] getStderr() {
			return stderr;
		}

		public int getExitValue() {
			return exitValue;
		}

		/**
		 * Return true if the exit value of the process was 0, indicating successful execution, otherwise false.
		 *
		 * @return true if the exit value of the process was 0, indicating successful execution, otherwise false.
		 */
		public boolean isSuccess() {
			return exitValue == 0;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Exit status: " + exitValue + "\n");
			if (stdout.length > 0)
				sb.append("Stdout: " + getStdoutString() + "\n");
			if (stderr.length > 0)
				sb.append("Stderr: " + getStderrString());
			// The trim removes the trailing newline left when stderr is empty.
			return sb.toString().trim();
		}

		public String getStdoutString() {
			// The bytes are decoded as UTF-8 whatever the platform charset, and invalid bytes
			// become replacement characters.
			return new String(stdout, StandardCharsets.UTF_8);
		}

		public String getStderrString() {
			return new String(stderr, StandardCharsets.UTF_8);
		}
	}
}
