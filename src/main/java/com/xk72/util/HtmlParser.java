/*
 * Splits an HTML string in one pass into text, comments, tags and attributes, and reports each
 * piece to a Handler. parse runs a character state machine (TEXT, ELEMENT_START, NAME, BODY,
 * COMMENT). A tag that has a body after its name is passed to handleElementBody, which runs a
 * second state machine over the attribute text and then calls endElement. After an opening script
 * or style tag, content goes to cdata until the matching closing tag. Markup that forms no tag, or
 * is unfinished at the end of input, is emitted as encoded text.
 */
package com.xk72.util;

import com.xk72.lang.StringUtils;

public class HtmlParser {

	/**
	 * For each tag, element is called first, then attribute once per attribute, then endElement.
	 * The trailing text arguments carry the raw source slice that the parsed pieces came from.
	 */
	public interface Handler {
		void text(String text);

		void comment(String body, String text);

		void element(String elementName, boolean closing);

		void attribute(String elementName, String attrName, String attrValue, String text);

		void endElement(String elementName, boolean closing, boolean self, String text);

		void cdata(String scriptContents);
	}

	/**
	 * States of parse: TEXT gathers plain text, ELEMENT_START follows a '<', NAME reads the tag
	 * name, BODY gathers attribute text up to '>', and COMMENT reads after "<!--".
	 */
	protected static enum ElementParserState {
		TEXT,
		ELEMENT_START,
		NAME,
		BODY,
		COMMENT,
	}

	/**
	 * States of handleElementBody while it walks one tag's attribute text.
	 */
	protected static enum AttributeParseState {
		INITIAL,
		NAME,
		SEEK_EQUALS_OR_NEXT_NAME,
		EQUALS,
		VALUE,
	}

	/**
	 * Text outside script/style goes through encodeText, so a stray '<' that starts no tag reaches
	 * the handler as "&lt;". Inside script/style everything up to the matching closing tag goes to
	 * cdata unencoded.
	 */
	public void parse(String html, Handler handler) {
		int length = html.length();

		ElementParserState state = ElementParserState.TEXT;

		StringBuilder elementNameSb = new StringBuilder();
		StringBuilder elementBodySb = new StringBuilder();
		StringBuilder textSb = new StringBuilder();

		// Index of the '<' that opened the current tag. It is used to slice the raw tag for
		// callbacks and for text fallbacks.
		int elementStart = -1;
		// Name of the open script or style element. While this is non-null, text goes to cdata
		// unencoded.
		String cdataContainingElement = null;

		boolean elementClosing = false;
		boolean elementSelfClosing = false;
		// Quote character of an attribute value open in BODY, or 0. While it is set, '>' and '<'
		// do not end the tag.
		char bodyQuote = 0;

		// x is also moved inside the loop: +2 to skip the "--" of a comment opener, and -1 to
		// re-read a character in TEXT state.
		for (int x = 0; x < length; x++) {
			char c = html.charAt(x);

			switch (state) {
				case TEXT:
					if (c == '<') {
						state = ElementParserState.ELEMENT_START;

						if (cdataContainingElement == null) {
							handler.text(encodeText(textSb.toString()));
						} else {
							handler.cdata(textSb.toString());
						}

						textSb.setLength(0);

						elementClosing = elementSelfClosing = false;
						elementStart = x;
					} else {
						textSb.append(c);
					}
					break;

				case ELEMENT_START:
					if (isHtmlNameStart(c)) {
						state = ElementParserState.NAME;

						elementNameSb.setLength(0);
						elementNameSb.append(c);
					} else if (c == '/' && !elementClosing) {
						elementClosing = true;
					} else if (c == '!' && !elementClosing && cdataContainingElement == null && "!--"
							.equals(html.substring(x, Math.min(length, x + 3)))) {
						// <!--
						state = ElementParserState.COMMENT;
						// x lands on the second '-', so the loop's x++ resumes just after "<!--".
						x += 2;
					} else {
						// just text
						state = ElementParserState.TEXT;
						// Keeps the '<' and everything since it, e.g. "a < b" yields text "a < b"
						// (encoded later as "a &lt; b").
						textSb.append(html.substring(elementStart, x + 1));
					}

					break;

				case NAME:
					// After a '/', name characters end the tag: in "<br/x>", "<br/" is emitted as
					// text and 'x' is re-read as text.
					if (isHtmlNamePart(c) && !elementSelfClosing) {
						elementNameSb.append(c);
					} else if (Character.isWhitespace(c)) {
						state = ElementParserState.BODY;

						elementBodySb.setLength(0);
					} else if (c == '>') {
						// Inside script or style, only the matching closing tag ends cdata. Any
						// other tag, such as "<b>", is forwarded whole to cdata.
						if (cdataContainingElement != null) {
							// only the matching closing tag ends the cdata section
							if (elementClosing && cdataContainingElement
									.equalsIgnoreCase(elementNameSb.toString())) {
								cdataContainingElement = null;
							} else {
								handler.cdata(html.substring(elementStart, x + 1));
								state = ElementParserState.TEXT;
								break;
							}
						}

						// A tag with no body gets no attribute calls; endElement receives the
						// whole raw tag, such as "<br/>".
						handler.element(elementNameSb.toString(), elementClosing);
						handler.endElement(
								elementNameSb.toString(),
								elementClosing,
								elementSelfClosing,
								html.substring(elementStart, x + 1)
						);
						state = ElementParserState.TEXT;

						if (!elementClosing && containsCdata(elementNameSb.toString())) {
							cdataContainingElement = elementNameSb.toString();
						}
					} else if (c == '/' && !elementClosing && !elementSelfClosing) {
						elementSelfClosing = true;
					} else {
						if (cdataContainingElement == null) {
							handler.text(encodeText(html.substring(elementStart, x)));
						} else {
							handler.cdata(html.substring(elementStart, x));
						}
						state = ElementParserState.TEXT;
						// Re-reads the current character in TEXT state. For "<a<b>", "&lt;a" is
						// emitted, and then the second '<' starts a new tag.
						x--;
					}

					break;

				case BODY:
					// Inside a quoted value, every character is kept until the same quote closes
					// it.
					if (bodyQuote != 0) {
						elementBodySb.append(c);
						if (c == bodyQuote) {
							bodyQuote = 0;
						}
					} else if (c == '>') {
						if (cdataContainingElement != null) {
							// only the matching closing tag ends the cdata section
							if (elementClosing && cdataContainingElement
									.equalsIgnoreCase(elementNameSb.toString())) {
								cdataContainingElement = null;
							} else {
								handler.cdata(html.substring(elementStart, x + 1));
								state = ElementParserState.TEXT;
								break;
							}
						}

						handler.element(elementNameSb.toString(), elementClosing);

						// Parses the attributes out of the body and ends with endElement, using a
						// self-closing flag worked out from the body rather than
						// elementSelfClosing.
						handleElementBody(
								elementNameSb.toString(),
								elementClosing,
								elementBodySb.toString(),
								html.substring(elementStart, x + 1),
								handler
						);
						state = ElementParserState.TEXT;

						if (!elementClosing && containsCdata(elementNameSb.toString())) {
							cdataContainingElement = elementNameSb.toString();
						}
					} else if (c == '<') {
						if (cdataContainingElement == null) {
							handler.text(encodeText(html.substring(elementStart, x)));
						} else {
							handler.cdata(html.substring(elementStart, x));
						}
						state = ElementParserState.TEXT;

						x--;
					} else {
						// A quote opens a value only when it follows '=' (whitespace ignored), so
						// the apostrophe in a=it's stays literal.
						if ((c == '"' || c == '\'') && followsEquals(elementBodySb)) {
							bodyQuote = c;
						}
						elementBodySb.append(c);
					}

					break;

				case COMMENT:
					// textSb holds the comment body here. After "<!--", an immediate '>' or "->"
					// makes the whole thing plain text.
					if (c == '>' && (textSb.length() == 0 || textSb.toString().equals("-"))) {
						// "<!-->" or "<!--->" is not a real comment
						handler.text(encodeText(html.substring(elementStart, x + 1)));
						state = ElementParserState.TEXT;
						textSb.setLength(0);
						continue;
					}

					textSb.append(c);
					// End markers are tested only when the last character could complete one.
					if (c == '-' || c == '>') {
						// a nested "<!--" or a "--!>" turns the whole comment into text
						if (textSb.toString().endsWith("<!--") || textSb.toString().endsWith("--!>")) {
							handler.text(encodeText(html.substring(elementStart, x + 1)));
							state = ElementParserState.TEXT;
							textSb.setLength(0);
							continue;
						} else if (textSb.toString().endsWith("-->")) {
							// Strips the "-->" so comment gets only the body: "<!-- hi -->" yields
							// " hi ".
							textSb.setLength(textSb.length() - 3);
							handler.comment(textSb.toString(), html.substring(elementStart, x + 1));
							textSb.setLength(0);
							state = ElementParserState.TEXT;
						}
					}

					break;

				default:
					// do nothing
			}
		}

		if (state == ElementParserState.TEXT && textSb.length() > 0) {
			handler.text(encodeText(textSb.toString()));
		} else if (state != ElementParserState.TEXT) {
			// unfinished markup is emitted as text
			handler.text(encodeText(html.substring(elementStart)));
		}
	}

	/**
	 * body is the tag text after the whitespace that follows the name, without the '>'. Each
	 * attribute is reported with a null value when it has no '=', "" when '=' ends the body, and
	 * otherwise its value; its raw text is sliced from attrStart.
	 */
	protected void handleElementBody(String elementName, boolean elementClosing,
	                                 String body, String text, Handler handler) {
		int length = body.length();

		AttributeParseState state = AttributeParseState.INITIAL;

		// Stays true only if the last non-whitespace item is a '/'. In "a /b", the '/' sets it and
		// the 'b' clears it.
		boolean attrClosing = false;

		StringBuilder nameSb = new StringBuilder();
		StringBuilder valueSb = new StringBuilder();

		int attrStart = -1;

		char valueQuote = 0;

		for (int x = 0; x < length; x++) {
			char c = body.charAt(x);

			switch (state) {
				case INITIAL:
					if (isHtmlNameStart(c)) {
						state = AttributeParseState.NAME;

						nameSb.setLength(0);
						nameSb.append(c);

						attrClosing = false;
						attrStart = x;
					} else if (c == '/') {
						attrClosing = true;
					} else if (!Character.isWhitespace(c)) {
						// possibly bad html
						attrClosing = false;
					}

					break;

				case NAME:
					if (isHtmlNamePart(c)) {
						nameSb.append(c);
					} else if (c == '=') {
						state = AttributeParseState.EQUALS;
					} else if (Character.isWhitespace(c)) {
						state = AttributeParseState.SEEK_EQUALS_OR_NEXT_NAME;
					} else {
						// Ends a bare attribute on a character such as '/', which is then re-read
						// in INITIAL; "checked/" gives checked=null and self-closing.
						handler.attribute(elementName, nameSb.toString(), null, body.substring(attrStart, x));
						x--;
						state = AttributeParseState.INITIAL;
					}

					break;

				case SEEK_EQUALS_OR_NEXT_NAME:
					if (c == '=') {
						state = AttributeParseState.EQUALS;
					} else if (isHtmlNameStart(c)) {
						// A new name after whitespace closes the previous bare attribute: "a b"
						// reports a with a null value.
						handler.attribute(elementName, nameSb.toString(), null, body.substring(attrStart, x));
						state = AttributeParseState.NAME;
						nameSb.setLength(0);
						nameSb.append(c);
						attrStart = x;
					} else if (Character.isWhitespace(c)) {
						// whitespace
						continue;
					} else {
						handler.attribute(elementName, nameSb.toString(), null, body.substring(attrStart, x));
						x--;
						state = AttributeParseState.INITIAL;
					}

					break;

				case EQUALS:
					// Whitespace after '=' is skipped, so "a = 'x'" gives value x.
					if (c == '"' || c == '\'') {
						// quote is present. make a note of this quote.
						state = AttributeParseState.VALUE;
						valueQuote = c;
						valueSb.setLength(0);
					} else if (!Character.isWhitespace(c)) {
						state = AttributeParseState.VALUE;
						valueSb.setLength(0);
						valueSb.append(c);
						valueQuote = 0;
					}

					break;

				case VALUE:
					// The other kind of quote is kept inside the value. The raw text includes the
					// closing quote.
					if (c == valueQuote && valueQuote != 0) {
						// quoted value terminates
						handler.attribute(elementName, nameSb.toString(), valueSb.toString(), body.substring(attrStart, x + 1));
						state = AttributeParseState.INITIAL;
					} else if (valueQuote == 0 && Character.isWhitespace(c)) {
						handler.attribute(elementName, nameSb.toString(), valueSb.toString(), body.substring(attrStart, x));
						state = AttributeParseState.INITIAL;
					} else {
						valueSb.append(c);
					}

					break;
			}
		}

		// Flushes an attribute that is still open when the body runs out. An unterminated quoted
		// value is reported with what was collected.
		if (state == AttributeParseState.NAME || state == AttributeParseState.SEEK_EQUALS_OR_NEXT_NAME) {
			handler.attribute(elementName, nameSb.toString(), null, body.substring(attrStart));
		} else if (state == AttributeParseState.EQUALS) {
			handler.attribute(elementName, nameSb.toString(), "", body.substring(attrStart));
		} else if (state == AttributeParseState.VALUE) {
			handler.attribute(elementName, nameSb.toString(), valueSb.toString(), body.substring(attrStart));
		}

		handler.endElement(elementName, elementClosing, attrClosing, text);
	}

	/**
	 * Checks whether the last non-whitespace character is '='; an empty or all-whitespace builder
	 * gives false.
	 */
	private static boolean followsEquals(StringBuilder sb) {
		for (int i = sb.length() - 1; i >= 0; i--) {
			char ch = sb.charAt(i);
			if (!Character.isWhitespace(ch)) {
				return ch == '=';
			}
		}
		return false;
	}

	/**
	 * Case-insensitive, so "SCRIPT" also starts a cdata section.
	 */
	protected boolean containsCdata(String elementName) {
		return "script".equalsIgnoreCase(elementName) || "style".equalsIgnoreCase(elementName);
	}

	/**
	 * Only angle brackets are replaced; '&' and quotes pass through unchanged. For example, "a<b"
	 * becomes "a&lt;b".
	 */
	public static String encodeText(String text) {
		text = StringUtils.replace(text, "<", "&lt;");
		text = StringUtils.replace(text, ">", "&gt;");
		return text;
	}

	/**
	 * ASCII letters and digits plus '-', ':' and '_'; non-ASCII letters do not count.
	 */
	protected static boolean isHtmlNamePart(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == ':' || c == '_';
	}

	/**
	 * A tag must start with an ASCII letter, so "< a>" or "<1>" stays text.
	 */
	protected static boolean isHtmlNameStart(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
