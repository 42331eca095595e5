package com.xk72.lang;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class URLUtils {

	private static final String DEFAULT_CHARACTER_ENCODING = "UTF-8";

	/**
	 * Appends name=value to the query of <code>url</code>, starting the query with '?' when it has none.
	 * No separator is added after a trailing '?' or '&amp;'.
	 */
	public static String appendParameter(String url, String name, String value) {
		String separator = url.indexOf('?') == -1 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&";
		return url + separator + HtmlUtils.urlencode(name) + "=" + HtmlUtils.urlencode(value);
	}

	/**
	 * Parses "a=1&amp;b=2" into an ordered map of decoded names and values. A null or empty string gives an empty map.
	 */
	public static Map<String, String> parseURLEncodedString(String s) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return result;
		}
		for (String pair : StringUtils.split(s, "&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String name = i == -1 ? pair : pair.substring(0, i);
			String value = i == -1 ? "" : pair.substring(i + 1);
			result.put(urldecode(name), urldecode(value));
		}
		return result;
	}

	private static String urldecode(String s) {
		try {
			return URLDecoder.decode(s, DEFAULT_CHARACTER_ENCODING);
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * The default port of the scheme: 80 for http, 443 for https, otherwise -1.
	 */
	public static int defaultPort(String scheme) {
		if ("http".equalsIgnoreCase(scheme)) {
			return 80;
		} else if ("https".equalsIgnoreCase(scheme)) {
			return 443;
		}
		return -1;
	}

	/**
	 * Whether the URL starts with a scheme, such as "http:".
	 */
	public static boolean isAbsoluteURL(String url) {
		return url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
	}
}
