/*
 * Static helpers that convert text between plain and HTML-escaped form, between hex strings and
 * AWT colours, and between raw and URL-encoded form, and that reduce arbitrary text to a lowercase
 * hyphenated name usable as a CSS selector. Each method is stateless. The URL helpers all build on
 * urlencode and urldecode, which use UTF-8, and the two parameter builders join map entries into
 * name=value pairs separated by ampersands.
 */
package com.xk72.lang;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HtmlUtils {

	private static final String DEFAULT_CHARACTER_ENCODING = "UTF-8";
	
	public static String encode(String input) {
		if (input == null) {
			return null;
		}
		// Ampersands are escaped first so the '&' of entities added by later steps is not escaped
		// again, e.g. "<" becomes "&lt;" rather than "&amp;lt;".
		input = StringUtils.replace(input, "&", "&amp;");
		input = StringUtils.replace(input, "<", "&lt;");
		input = StringUtils.replace(input, ">", "&gt;");
		input = StringUtils.replace(input, "\"", "&quot;");
		input = StringUtils.replace(input, "'", "&#039;");
		return input;
	}
	
	public static String decode(String input) {
		if (input == null) {
			return null;
		}
		input = StringUtils.replace(input, "&lt;", "<");
		input = StringUtils.replace(input, "&gt;", ">");
		input = StringUtils.replace(input, "&quot;", "\"");
		input = StringUtils.replace(input, "&#039;", "'");
		// "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;" and not "<", undoing exactly one
		// level of encode.
		input = StringUtils.replace(input, "&amp;", "&");
		return input;
	}
	
	public static String nl2br(String input) {
		String output = input;

		// CRLF is replaced before lone LF and CR so a Windows line break yields one <br /> rather
		// than two.
		output = StringUtils.replace(output, "\r\n", "<br />");
		output = StringUtils.replace(output, "\n", "<br />");
		output = StringUtils.replace(output, "\r", "<br />");
		
		return output;
	}
	
	public static String unNl2br(String input) {
		String output = input;

		// Matching ignores case, so "<BR>" is also converted; only these three spellings are
		// recognised.
		output = StringUtils.replaceIgnoreCase(output, "<br />", "\n");
		output = StringUtils.replaceIgnoreCase(output, "<br/>", "\n");
		output = StringUtils.replaceIgnoreCase(output, "<br>", "\n");
		
		return output;
	}
	
	/**
	 * Strip HTML tags, or any character sequence surrounded by angle brackets
	 */
	public static String stripTags(String value) {
		StringBuilder out = new StringBuilder();
		
		int posn = 0;
		int tagStart, tagEnd;
		tagStart = value.indexOf('<');
		while (tagStart != -1) {
			tagEnd = value.indexOf('>', tagStart + 1);
			if (tagEnd == -1) {
				// no end tag; copy and finish
				out.append(value.substring(posn, tagStart));
				// Moving posn to the end makes the final append add nothing, so an unclosed '<'
				// and all text after it are dropped, e.g. "a<b" gives "a".
				posn = value.length();
				break;
			} else {
				// skip the tag
				out.append(value.substring(posn, tagStart));
				// Resume copying just past the '>' so the whole bracketed sequence is omitted.
				posn = tagEnd + 1;
			}
			tagStart = value.indexOf('<', posn);
		}
		out.append(value.substring(posn));
		
		return out.toString();
	}
	
	public static String colorToHex(Color col) {
		String r = Integer.toHexString(col.getRed());
		String g = Integer.toHexString(col.getGreen());
		String b = Integer.toHexString(col.getBlue());
		StringBuilder buf = new StringBuilder(10);
		// toHexString returns one digit for values below 16, so a zero is prepended, e.g. red 10
		// gives "0a"; the result is six lowercase digits with no '#'.
		if (r.length() < 2) {
			buf.append('0');
		}
		buf.append(r);
		if (g.length() < 2) {
			buf.append('0');
		}
		buf.append(g);
		if (b.length() < 2) {
			buf.append('0');
		}
		buf.append(b);
		return buf.toString();
	}

	public static Color hexToColor(String hex) {
		// The '#' is optional, but at least six characters must follow or substring throws
		// StringIndexOutOfBoundsException.
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		return new Color(
				MathUtils.hexByteToInt(hex.substring(0, 2)),
				MathUtils.hexByteToInt(hex.substring(2, 4)),
				MathUtils.hexByteToInt(hex.substring(4, 6))
		);
	}
	
	/**
	 * URL encode a string as a URL component
	 */
	public static String urlencode(String input) {
		String value;
		try {
			value = URLEncoder.encode(input, DEFAULT_CHARACTER_ENCODING);
		} catch (UnsupportedEncodingException ex) {
			// this should NEVER happen!
			throw new IllegalStateException(ex);
		} catch (NoSuchMethodError ex) {
			// The single-argument URLEncoder.encode uses the platform default encoding rather than
			// UTF-8.
			value = URLEncoder.encode(input);
		}
		// URLEncoder uses form encoding, which turns a space into '+'; a literal '+' in the input
		// is already "%2B", so only spaces change here.
		return StringUtils.replace(value, "+", "%20"); // RFC 3986
	}
	
	public static String urlencodePathComponent(String input) {
		String value = urlencode(input);
		// For example "a b:c" becomes "a%20b:c".
		return StringUtils.replace(value, "%3A", ":"); // Whilst a space should be encoded as %20 in a path component or query parameter name/value, a colon does not need to be.
	}

	public static String urlencodePath(String input) {
		String value = urlencode(input);
		// For example "a b/c" becomes "a%20b/c".
		return StringUtils.replace(value, "%2F", "/"); // Whilst a space should be encoded as %20 in a path component or query parameter name/value, a forward-slash does not need to be.
	}

	/**
	 * Names are appended without encoding, a null value yields "name=", and pair order follows the
	 * map's key iteration.
	 */
	public static String urlencodeParams(Map<String, ?> params) {
		StringBuilder buf = new StringBuilder();
		
		boolean first = true;
		for (Iterator<String> paramNames = params.keySet().iterator(); paramNames.hasNext();) {
			if (!first) {
				buf.append("&");
			} else {
				first = false;
			}
			String name = paramNames.next();
			Object value = params.get(name);
			buf.append(name);
			buf.append("=");
			if (value != null) {
				buf.append(urlencode(value.toString()));
			}
		}
		
		return buf.toString();
	}
	
	public static String urldecode(String input) {
		String value;
		try {
			value = URLDecoder.decode(input, DEFAULT_CHARACTER_ENCODING);
		} catch (NoSuchMethodError ex) {
			value = URLDecoder.decode(input);
		} catch (UnsupportedEncodingException ex) {
			// this should NEVER happen!
			throw new IllegalStateException(ex);
		}
		return value;
	}

	public static String urldecodeParams(Map<String, ?> params) {
		StringBuilder buf = new StringBuilder();
		
		boolean first = true;
		for (Iterator<String> paramNames = params.keySet().iterator(); paramNames.hasNext();) {
			if (!first) {
				buf.append("&");
			} else {
				first = false;
			}
			String name = paramNames.next();
			Object value = params.get(name);
			buf.append(name);
			buf.append("=");
			if (value != null) {
				buf.append(urldecode(value.toString()));
			}
		}
		
		return buf.toString();
	}
	
	public static String stringToCssSelector(String in) {
		in = in.toLowerCase();
		in = StringUtils.ascii7bit(in);
		
		// After lowercasing and conversion to 7-bit ASCII, every character outside a-z and 0-9
		// becomes '-'.
		String out = in.replaceAll("[^a-z0-9]", "-");
		// Leading digits and hyphens are stripped one at a time, e.g. "2 Fast!" becomes "2-fast-"
		// and then "fast-", and finally "fast" after the trailing hyphen is removed.
		while (out.matches("^[0-9].*") || out.startsWith("-")) {
			out = out.substring(1);
		}
		while (out.indexOf("--") >= 0) {
			// One replaceAll pass turns "---" into "--", so the loop repeats until no double
			// hyphen remains.
			out = out.replaceAll("--", "-");
		}
		// Input with no letters ends up as an empty string.
		while (out.endsWith("-")) {
			out = out.substring(0, out.length() - 1);
		}
		return out;
	}
}
