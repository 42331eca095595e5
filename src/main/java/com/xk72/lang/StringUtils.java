package com.xk72.lang;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtils {

	/**
	 * Replaces every occurrence of the literal <code>find</code> in <code>input</code>. A null input gives null.
	 */
	public static String replace(String input, String find, String replacement) {
		if (input == null || find == null || find.isEmpty()) {
			return input;
		}
		int i = input.indexOf(find);
		if (i == -1) {
			return input;
		}
		StringBuilder buf = new StringBuilder(input.length());
		int last = 0;
		while (i != -1) {
			buf.append(input, last, i).append(replacement);
			last = i + find.length();
			i = input.indexOf(find, last);
		}
		buf.append(input, last, input.length());
		return buf.toString();
	}

	/**
	 * As {@link #replace(String, String, String)}, matching <code>find</code> regardless of case.
	 */
	public static String replaceIgnoreCase(String input, String find, String replacement) {
		if (input == null || find == null || find.isEmpty()) {
			return input;
		}
		String lowerInput = input.toLowerCase();
		String lowerFind = find.toLowerCase();
		StringBuilder buf = new StringBuilder(input.length());
		int last = 0;
		int i = lowerInput.indexOf(lowerFind);
		while (i != -1) {
			buf.append(input, last, i).append(replacement);
			last = i + find.length();
			i = lowerInput.indexOf(lowerFind, last);
		}
		buf.append(input, last, input.length());
		return buf.toString();
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/**
	 * Splits on each occurrence of the literal delimiter, keeping empty pieces. A null input gives an empty array.
	 */
	public static String[] split(String input, String delimiter) {
		if (input == null) {
			return new String[0];
		}
		List<String> pieces = new ArrayList<String>();
		int last = 0;
		int i = input.indexOf(delimiter);
		while (i != -1) {
			pieces.add(input.substring(last, i));
			last = i + delimiter.length();
			i = input.indexOf(delimiter, last);
		}
		pieces.add(input.substring(last));
		return pieces.toArray(new String[pieces.size()]);
	}

	/**
	 * Splits on commas and whitespace, dropping empty tokens.
	 */
	public static String[] tokenize(String input) {
		StringTokenizer st = new StringTokenizer(input, ", \t\n\r\f");
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = st.nextToken();
		}
		return tokens;
	}

	public static String join(Object[] items, String separator) {
		if (items == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			buf.append(items[i]);
		}
		return buf.toString();
	}

	/**
	 * The last segment of a slash-delimited path.
	 */
	public static String basename(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The path up to and including its last slash, or "" when it has none.
	 */
	public static String dirname(String path) {
		return path.substring(0, path.lastIndexOf('/') + 1);
	}

	/**
	 * Converts Windows and old Mac line endings to Unix ones.
	 */
	public static String toUnix(String input) {
		return replace(replace(input, "\r\n", "\n"), "\r", "\n");
	}

	/**
	 * Strips accents and drops any character outside 7-bit ASCII.
	 */
	public static String ascii7bit(String input) {
		return Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("[^\\x00-\\x7F]", "");
	}

	/**
	 * Formats a duration, e.g. "250ms", "12.3s" or "4m 5s".
	 */
	public static String formattedMillis(long millis) {
		if (millis < 1000) {
			return millis + "ms";
		} else if (millis < 60000) {
			return String.format("%.1fs", millis / 1000.0);
		} else {
			return (millis / 60000) + "m " + (millis % 60000) / 1000 + "s";
		}
	}
}
