/*
 * Converts between text with blank-line paragraph breaks and simple <p> markup, escapes bare
 * ampersands, strips tags while keeping block boundaries as newlines, and trims empty trailing
 * content. Each method compiles its patterns on first call and caches them in static fields.
 */
package com.xk72.lang;

import java.util.regex.Pattern;

public class HtmlUtils2 {

	private static final String BLOCK_ELEMENTS = "h1|h2|h3|h4|h5|h6|blockquote|div|table|tr|th|td|tbody|thead|tfoot|ol|ul|li|dl|dt|dd|hr|pre|object|applet|map|fieldset";
	private static final String EMPTY_FLOW = "\\s|&nbsp;|&#160;|&xa0;|<br\\s/?>";
	
	private static String NEWLINE = "\r?\n";
	private static String SPACES = "[ \t\\x0B\f]";
	private static Pattern nl2pPattern;
	private static Pattern nl2pEmptyParagraphPattern;
	private static Pattern unNl2pPattern;
	private static Pattern strayHtmlPattern; 
	private static Pattern pRemoveBlockTags;
	private static Pattern pRemoveParagraphTags;
	private static Pattern pRemoveTags;
	private static Pattern pEndingEmptyLines;
	
	public static String nl2p(String in) {
		if (nl2pPattern == null) {
			// A blank line is a newline, optional horizontal whitespace, then another newline, so
			// "a\n \nb" becomes "a</p><p>b" and single newlines are kept.
			nl2pPattern = Pattern.compile(NEWLINE + SPACES + "*" + NEWLINE);
			nl2pEmptyParagraphPattern = Pattern.compile("<p></p>");
		}
		
		String out = in;
		out = out.trim();
		out = nl2pPattern.matcher(out).replaceAll("</p><p>");
		// Four newlines give two matches and "a</p><p></p><p>b"; the empty pair becomes two
		// newlines, leaving "a</p>\n\n<p>b".
		out = nl2pEmptyParagraphPattern.matcher(out).replaceAll("\n\n");
		// Empty or all-whitespace input returns "" rather than "<p></p>".
		if (out.length() > 0) {
			out = "<p>" + out + "</p>";
		}
		
		return out;
	}
	
	public static String unNl2p(String in) {
		if (unNl2pPattern == null) {
			// Whitespace between paragraphs, newlines included, collapses to one blank line before
			// the remaining tags are removed.
			unNl2pPattern = Pattern.compile("</p>[ \t\\x0B\f\n\r]*<p>");
		}
		
		return StringUtils.replace(
				StringUtils.replace(unNl2pPattern.matcher(in).replaceAll("\n\n"), "<p>", ""),
				"</p>", "");
	}
	
	/**
	 * Finds any ampersands that aren't part of an entity and replaces them with &amp;.  This prevents issues with
	 * users putting in random entities or ampersands without any understanding, which can make the document invalid.
	 */
	public static String fixStrayHtmlTokens(String in) {
		// this is not actually a thorough method of correcting stray entities, since it
		// doesn't understand that an entity must be either &#party; %U+125; etc, and 
		// implicitly requires totally valid inputs
		
		if (strayHtmlPattern == null) {
			// The lookahead keeps "&amp;" and "&#160;" but turns "a & b" into "a &amp; b".
			strayHtmlPattern = Pattern.compile("&(?![#a-zA-Z0-9\\-]+;)");
		}
		
		return strayHtmlPattern.matcher(in).replaceAll("&amp;");
	}
	
	/**
	 * Strips away all tags. Where a block-level or paragraph tag sits between
	 * text, newlines are inserted at the tag boundary; in-line tags (such as
	 * span/em/strong/font/img) are removed without inserting anything, since
	 * replacing them with spaces could introduce unintended spaces into a sentence.
	 */
	public static String smartStripTags(String in) {
		if (in == null)
			return null;
		
		if (pRemoveBlockTags == null) {
			// A tag already next to a line break is left for later removal, so "a</div>b" gives
			// "a\nb" but "a</div>\nb" gets no extra newline.
			pRemoveBlockTags = Pattern.compile("([^\r\n])</?(" + BLOCK_ELEMENTS + "|br)[^<>]*>([^\r\n])");
		}
		if (pRemoveParagraphTags == null) {
			// Paragraph tags need two non-newline characters on each side and get a blank line.
			pRemoveParagraphTags = Pattern.compile("([^\r\n]{2,2})</?(p)[^<>]*>([^\r\n]{2,2})");
		}
		
		String out = in;
		out = pRemoveBlockTags.matcher(out).replaceAll("$1\n$3");
		out = pRemoveParagraphTags.matcher(out).replaceAll("$1\n\n$3");

		if (pRemoveTags == null) {
			pRemoveTags = Pattern.compile("</?[^<>]*>");	// strip any remaining tags
		}
		// Inline tags and any boundary tags not matched above are deleted outright.
		out = pRemoveTags.matcher(out).replaceAll("");
		
		return out;
	}
	
	public static String trimEnd(String in) {
		// this is for remove all the rubbish at the end of a document, like
		// <p>&nbsp;</p>, so that multiple newlines don't get inserted and
		// mess up the begin/end ordering
		
		if (pEndingEmptyLines == null) {
			// Either a whole trailing paragraph holding only whitespace, nbsp or br, or one
			// trailing such token; case-insensitive.
			pEndingEmptyLines = Pattern.compile("(<p>(" + EMPTY_FLOW + ")*+</p>\\s*+|(" + EMPTY_FLOW + "))$", Pattern.CASE_INSENSITIVE);
		}
		
		// note the difference between this method and trim() -
		// canonically <whitespace>*</p> -> </p>, and this has <p></p>
		// to be completely empty (i.e. "<p><br />&#160;</p>" will be
		// removed, but " </p>" will not

		int len;
		// One piece goes per pass, so "x<br />&nbsp;" loses "&nbsp;", then "<br />", and the loop
		// stops when the length no longer changes.
		do {
			len = in.length();
			in = pEndingEmptyLines.matcher(in).replaceFirst("");
		} while (len != in.length());
		
		return in;
	}
}
