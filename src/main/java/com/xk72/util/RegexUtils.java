package com.xk72.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
	private static final Pattern globParserPattern = Pattern.compile("\\?|\\*");

	/**
	 * Converts the specified glob-pattern to a full regular expression which can be
	 * compiled to a Pattern for use with the matching methods of the Pattern and Matcher
	 * classes.
	 *
	 * <p>Use the asterisk ({@code *}) as a wildcard for any number of characters, and use the
	 * question-mark ({@code ?}) to match any single character. All other characters are matched literally.
	 *
	 * @param pattern the glob pattern to convert to a regular expression
	 * @return the regular expression representing the specified pattern
	 */
	public static String globToRegex(String pattern) {
		StringBuilder regex = new StringBuilder();
		StringBuffer buf;
		// split into literal pieces and wildcards; literal pieces are quoted
		Matcher m = globParserPattern.matcher(pattern);
		while (m.find()) {
			buf = new StringBuffer();
			// The empty replacement copies the literal text since the previous wildcard into buf
			// and drops the wildcard itself. Quoting makes characters like '.' literal, so "*.txt"
			// becomes ".*\Q.txt\E".
			m.appendReplacement(buf, "");
			if (buf.length() > 0)
				regex.append(Pattern.quote(buf.toString()));

			String token = m.group();
			// Without DOTALL, '.' does not match line terminators, so wildcards do not span lines.
			if ("?".equals(token)) {
				// match any character once
				regex.append('.');
			} else if ("*".equals(token)) {
				// match any number of characters
				regex.append(".*");
			}
		}
		// remaining tail
		buf = new StringBuffer();
		m.appendTail(buf);
		if (buf.length() > 0)
			regex.append(Pattern.quote(buf.toString()));
		return regex.toString();
	}


	/**
	 * Iterate through the specified collection and remove any items that do not match the specified pattern.
	 *
	 * @param c       a collection of items to filter
	 * @param pattern the pattern to match
	 */
	public static void filter(Collection<String> c, Pattern pattern) {
		Iterator<String> i = c.iterator();
		while (i.hasNext()) {
			String p = i.next();
			Matcher m = pattern.matcher(p);
			// The whole string must match, and the collection's iterator must support remove.
			if (!m.matches())
				i.remove();
		}
	}
}
