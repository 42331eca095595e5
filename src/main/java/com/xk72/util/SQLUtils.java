package com.xk72.util;

import com.xk72.lang.StringUtils;

public class SQLUtils {
	/**
	 * Escapes the specified unquoted literal for use with a SQL LIKE clause. The escaping character is the backslash
	 * ({@code \}), which is doubled so the pattern can be directly surrounded by quotes.
	 *
	 * <p><pre><code>String likeClause = "title LIKE '" + SQLUtils.<b>escapeLike</b>(filter) + "%'";</code></pre>
	 *
	 * @param value the value to be escaped
	 * @return the escaped pattern
	 */
	public static String escapeLike(String value) {
		return escapeLike(value, '\\');
	}

	/**
	 * Escapes the specified unquoted literal for use with a SQL LIKE clause.
	 *
	 * <p>If using the backslash escape character, consider using the static method {@link #escapeLike(String)}.
	 *
	 * <pre><code>String likeClause = "title LIKE '" + SQLUtils.<b>escapeLike</b>(filter, '!') + "%' ESCAPE '!'";</code></pre>
	 *
	 * @param value        the value to be escaped
	 * @param escapeChar   the character to use for escaping
	 * @return the escaped pattern
	 */
	public static String escapeLike(String value, char escapeChar) {
		String s = "";
		// The backslash is written twice so it survives a string literal that treats backslash as
		// an escape; "50%" becomes 50\\% as text.
		if (escapeChar == '\\') {
			s = "\\\\";
		} else {
			s = escapeChar + "";
		}
		// The escape character is doubled first, since doing it after the % and _ steps would
		// double the escapes just added. Single quotes are left as they are.
		value = StringUtils.replace(value, escapeChar + "", s + s);
		value = StringUtils.replace(value, "%", s + "%");
		value = StringUtils.replace(value, "_", s + "_");
		return value;
	}

	/**
	 * Like {@link #escapeLike(String)} but specific to the escaping behaviour
	 * of the Oracle database.
	 *
	 * @param value    the value to be escaped
	 * @return the escaped pattern
	 */
	public static String escapeLikeOracle(String value) {
		return escapeLikeOracle(value, '\\');
	}

	/**
	 * Like {@link #escapeLike(String, char)} but specific to the escaping  behaviour
	 * of the Oracle database.
	 *
	 * @param value      the value to be escaped
	 * @param escapeChar the character to use for escaping
	 * @return the escaped pattern
	 */
	public static String escapeLikeOracle(String value, char escapeChar) {
		// Here the escape character is used once, so "50%" becomes 50\%. The query needs an ESCAPE
		// clause naming the same character.
		String s = escapeChar + "";
		value = StringUtils.replace(value, escapeChar + "", s + s);
		value = StringUtils.replace(value, "%", s + "%");
		value = StringUtils.replace(value, "_", s + "_");
		return value;
	}
}
