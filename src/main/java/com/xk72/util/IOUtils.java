package com.xk72.util;

import com.xk72.lang.SecureRandomUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class IOUtils {
	private static final int BUFSIZ = 65536;
	/**
	 * Incremented without synchronization; uniqueness of temp names also rests on the time and
	 * random parts.
	 */
	private static volatile int tmpFileIterator = 0;

	private IOUtils() {
	}

	/**
	 * Copy a file to another file
	 * <p/>
	 * This method copies a file to another, overwriting the destination
	 * if it already existing.
	 */
	public static void copy(File source, File dest) throws IOException {
		FileInputStream is = new FileInputStream(source);
		try {
			FileOutputStream os = new FileOutputStream(dest);
			try {
				copy(is, os);
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * Writes to a sibling temp file then renames, so readers of dest never see a half-copied file.
	 * The temp file sits in dest's directory so the rename stays on one filesystem.
	 */
	public static void copyAtomically(File source, File dest) throws IOException {
		File tempFile = tempFileForFile(dest);
		copy(source, tempFile);
		// renameTo may fail when the target exists, so dest is removed first; between delete and
		// rename dest briefly does not exist.
		dest.delete();
		if (!tempFile.renameTo(dest)) {
			tempFile.delete();
			throw new IOException("Failed to rename the temporary file to the destination: " + dest);
		}
	}

	public static void copyAtomically(InputStream source, File dest) throws IOException {
		File tempFile = tempFileForFile(dest);
		FileOutputStream os = new FileOutputStream(tempFile);
		try {
			copy(source, os);
		} finally {
			os.close();
		}

		dest.delete();

		if (!tempFile.renameTo(dest)) {
			tempFile.delete();
			throw new IOException("Failed to rename the temporary file to the destination: " + dest);
		}
	}

	/**
	 * Name combines time, a random int and a counter so concurrent callers get distinct names; the
	 * leading dot hides it in directory listings on Unix.
	 */
	public static File tempFileForFile(File dest) {
		return new File(
				dest.getParentFile(), ".xk72tmp." + System.currentTimeMillis() + "." + SecureRandomUtils
				.nextInt() + "." + (++tmpFileIterator) + "." + dest.getName()
		);
	}

	/**
	 * Copy from input stream to output stream
	 * <p/>
	 * This method copies from an input stream to an output stream overwriting
	 * the destination.  It uses a fixed 64k buffer
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		copy(is, os, IOUtils.BUFSIZ);
	}

	public static void copy(InputStream is, OutputStream os, int buffSize) throws IOException {
		byte[] buff = new byte[buffSize];
		int len;
		while ((len = is.read(buff, 0, buff.length)) != -1) {
			os.write(buff, 0, len);
		}
	}

	/**
	 * Copy from input stream to output
	 * <p/>
	 * This method copies an input stream to an output stream overwriting the
	 * destination.  And also closes the two streams that are passed to this
	 * method
	 */
	@Deprecated
	public static void copyAndClose(InputStream in, OutputStream out) throws IOException {
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Get a string from a Reader
	 * <p/>
	 * This method reads the entire reader and returns a string containing the
	 * data from it.
	 */
	public static String read(Reader rd) throws IOException {
		StringWriter wr = new StringWriter();

		// Copy from reader to writer
		copy(rd, wr, IOUtils.BUFSIZ);

		// All done!  Return a string
		return wr.toString();
	}

	/**
	 * Writes a string to a Writer
	 * <p/>
	 * This method writes the string s to the writer passed
	 */
	public static void write(String s, Writer writer) throws IOException {
		StringReader str = new StringReader(s);
		copy(str, writer, IOUtils.BUFSIZ);
	}

	/**
	 * Writes a string to a Writer and closes the writer.
	 * <p/>
	 * This method writes the string s to the writer passed
	 */
	public static void writeAndClose(String s, Writer writer) throws IOException {
		try {
			write(s, writer);
		} finally {
			writer.close();
		}
	}

	public static void copy(Reader in, Writer out, int buffSize) throws IOException {
		// Copy the contents
		char[] buff = new char[buffSize];
		int len;
		while ((len = in.read(buff, 0, buff.length)) != -1) {
			out.write(buff, 0, len);
		}
	}

	public static void move(final File from, final File to) throws IOException {
		// Rename is tried only when the target is absent; otherwise, or if rename fails, the file
		// is copied, its timestamp carried over, and the source deleted.
		if ((to.exists() || !from.renameTo(to))) {
			copyAtomically(from, to);
			to.setLastModified(from.lastModified());
			from.delete();
		}
	}

	public static void copyPipe(InputStream in, OutputStream out) throws IOException {
		copyPipes(new InputStream[]{in}, new OutputStream[]{out});
	}

	/**
	 * Pairs are matched by index; arrays must have equal, non-zero length. Only the last pair runs
	 * on the calling thread; the others run on threads that are never joined, so their exceptions
	 * are seen only if they finished before this check.
	 */
	public static void copyPipes(InputStream[] inPipes, OutputStream[] outPipes) throws IOException {
		// copy all but the last pipe on background threads
		PipeCopier[] pipeCopiers = new PipeCopier[inPipes.length - 1];
		for (int i = 0; i < inPipes.length - 1; i++) {
			PipeCopier pc = new PipeCopier(inPipes[i], outPipes[i]);
			pc.start();
			pipeCopiers[i] = pc;
		}
		copy(inPipes[inPipes.length - 1], outPipes[outPipes.length - 1]);

		//Check for exceptions
		for (PipeCopier pc : pipeCopiers) {
			IOException ex = pc.getException();
			if (ex != null)
				throw ex;
		}
	}

	public static String readFromURL(URL url) throws IOException {
		return readFromURL(url, "UTF-8");
	}

	public static String readFromPostToURL(URL url) throws IOException {
		return readFromPostToURL(url, null, "UTF-8");
	}

	public static String readFromURL(URL url, String encoding) throws IOException {
		InputStream is = url.openStream();
		try {
			InputStreamReader r = new InputStreamReader(is, encoding);
			try {
				return IOUtils.read(r);
			} finally {
				r.close();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * Parameters are form-encoded with the given encoding and joined with '&'. The request body
	 * writer uses the platform default charset while the response is decoded with encoding.
	 */
	public static String readFromPostToURL(URL url, Map<String, String> parameters, String encoding) throws IOException {
		StringBuffer encodedData = new StringBuffer();
		if (parameters != null) {
			int index = 0;
			for (String name : parameters.keySet()) {
				if (index++ > 0) {
					encodedData.append("&");
				}

				encodedData.append(URLEncoder.encode(name, encoding) + "=" + URLEncoder.encode(
						parameters.get(name), encoding
				));
			}
		}

		URLConnection urlConnection = url.openConnection();
		urlConnection.setDoOutput(true);
		OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
		try {
			out.write(encodedData.toString());
			out.flush();

			InputStreamReader inr = new InputStreamReader(urlConnection.getInputStream(), encoding);
			try {
				return IOUtils.read(inr);
			} finally {
				inr.close();
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Compares byte by byte; a stream that ends first reads -1 and so sorts lower, e.g. "ab" vs
	 * "abc" returns -1.
	 */
	public static int compare(InputStream first, InputStream second) throws IOException {
		while (true) {
			int firstNext = first.read();
			int secondNext = second.read();

			if (firstNext == -1 && secondNext == -1) {
				return 0;
			} else if (firstNext < secondNext) {
				return -1;
			} else if (firstNext > secondNext) {
				return 1;
			}
		}
	}

	public static byte[] read(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(inputStream, out);
		return out.toByteArray();
	}

	public static void copyRecursively(File source, File dest) throws IOException {
		if (!dest.isDirectory()) {
			throw new IOException("dest must be a directory");
		}

		if (source.isDirectory()) {
			// Every subdirectory must not exist yet in dest; mkdir failing on an existing one
			// aborts with an IOException.
			for (File child : source.listFiles()) {
				if (child.isDirectory()) {
					// create the matching directory in dest
					File newDir = new File(dest, child.getName());
					if (!newDir.mkdir()) {
						throw new IOException("Failed to create directory: " + newDir);
					}

					copyRecursively(child, newDir);
				} else {
					// copy to a file in the dest directory
					File childDest = new File(dest, child.getName());
					copy(child, childDest);
				}
			}
		} else {
			// copy the source to a file in the destination
			File destFile = new File(dest, source.getName());
			copy(source, destFile);
		}
	}

	/**
	 * Stops at the first entry that cannot be deleted and returns false, leaving the rest in
	 * place.
	 */
	public static boolean deleteRecursively(File dir) throws IOException {
		for (File child : dir.listFiles()) {
			if (child.isDirectory()) {
				if (!deleteRecursively(child)) {
					return false;
				}
			} else {
				if (!child.delete()) {
					return false;
				}
			}
		}

		return dir.delete();
	}

	/**
	 * Background copy for copyPipes; an IOException is stored for the caller instead of escaping
	 * the thread.
	 */
	static class PipeCopier extends Thread {
		private InputStream in;
		private OutputStream out;
		private IOException exception;

		public PipeCopier(InputStream in, OutputStream out) {
			super();
			this.in = in;
			this.out = out;
		}

		@Override
		public void run() {
			try {
				IOUtils.copy(in, out);
			} catch (IOException e) {
				this.exception = e;
			}
		}

		public IOException getException() {
			return exception;
		}
	}
}
