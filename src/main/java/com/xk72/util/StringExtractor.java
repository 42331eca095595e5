package com.xk72.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>StringExtractor can pull substrings out of a string, either stepping through, such as
 * for pagination;
 * or extracting only the first part of a string, such as for excerpts.</p>
 *
 * <p>This is achieved by setting the properties that the StringExtractor works with.
 * The result is that the StringExtractor tries to retrieve substrings that fit within
 * those constraints, and will settle for a good match, if a perfect match is not
 * possible</p>
 *
 * <p>For example, <code>StringExtractor</code> can extract all the paragraphs from
 * some html, repeatedly calling {@link #extract(String)} and make each call to
 * <code>extract</code> start from what the previous call left off.</p>
 *
 * <p>By setting <code>minWords</code> and <code>maxWords</code>,
 * <code>StringExtractor</code> can extract maximum x number of words while also meeting the
 * minimum y number of words.</p>
 *
 * <p>If <code>htmlAware</code> is true then any html in the source is not counted as text
 * and tags left open in the returned string are closed.</p>
 *
 * <p>If <code>breakAtParagraph</code> is set, then StringExtractor causes a break if it
 * comes across any likely paragraph delimiters, such as header tags, or paragraph tags.
 * This is not infallible, so it should be combined with other properties, such as requiring
 * a minimum number of words.</p>
 *
 * <p>If <code>breakAtSentence</code> and <code>lazy</code> are set, then StringExtractor
 * searches for a few words to see if a sentence, or paragraph ends after the minimum
 * number of words but before the max number of words.</p>
 *
 * <p>Finally, if <code>addEllipsis</code> is set, then StringExtractor appends the tail
 * ("..." by default) to the returned excerpt.</p>
 */
public class StringExtractor {

    // Note: this is by no means a full description of the html spec, it is a
    // rough and ready set of elements that represent block elements, which are
    // not suitable for excerpts, as they represent a paragraph boundary
    // dl = definition list, dt/dd = definition term, descr.
    private static final String NON_INLINE_ELEMENTS = "|h1|h2|h3|h4|h5|h6|blockquote|div|table|tr|th|td|tbody|thead|tfoot|ol|ul|li|dl|dt|dd|hr|pre|object|applet|map|fieldset|p|br|";
    private static final String WHITESPACE_ENTITIES = "|nbsp|";

    private int minWords = 0, maxWords = -1;
    private int minChars = 0, maxChars = -1;
    private boolean breakAtParagraph = false;
    private boolean breakAtSentence = false;
    private boolean lazy = false;
    private boolean addEllipsis = false;
    private boolean htmlAware = false;
    private String tail= "...";

    public static class Extraction {
        private StringBuilder stringBuilder;
        private int next;
        private boolean hasMore;

        public Extraction(StringBuilder stringBuilder, int next, boolean hasMore) {
            this.stringBuilder = stringBuilder;
            this.next = next;
            this.hasMore = hasMore;
        }

        public StringBuilder getStringBuilder() {
            return stringBuilder;
        }

        @Override
        public String toString() {
            return stringBuilder.toString();
        }

        public int getNext() {
            return next;
        }

        public boolean isHasMore() {
            return hasMore;
        }
    }

    protected Extraction extractInternal(String s, List<String> tagStack) {

        StringBuilder sb = new StringBuilder();
        int sl = s.length();

        int pos = 0;
        int len = 0;
        int words = 0;
        int wordLength = 0;
        // Word count at the last paragraph break taken; -1 means none yet, and a later break must
        // exceed it to count.
        int lastParagraphWords = -1;
		// Rendered length at the last paragraph break taken, so a second break at the same length
		// is ignored.
		int lastParagraphPos = -1;
        int lastSentenceWords = -1;
		// Length of sb before the whitespace preceding the latest one
		int oldlen = 0;
		// Length of sb before the latest whitespace
		int spacelen = 0;

        char lastNonSpaceChar = 0;

        // Position in sb to trim back to when a paragraph break was recorded; only read when
        // lastParagraphWords is not -1.
        int lastParagraphLength = -1;
		int lastSentenceLength = -1;

        // Each pass consumes one source character, or a whole tag or entity when htmlAware is set,
        // in which case pos is left on its last character and the shared pos++ below steps past
        // it.
        while(pos < sl) {

            char c = s.charAt(pos);
            // Length of sb where the current word ends, or -1 if this character doesn't end a word
            int wordEnd;
            // len counts only rendered characters; tags reset newLen to len so they add nothing,
            // while an entity counts as one character.
            int newLen = len + 1;

            // Any control character or space counts as whitespace and can end the word in
            // progress.
            if (c <= 0x20) {
				wordEnd = sb.length();
                if (c == '\r' || c == '\n') {
                    // A line break only counts as a paragraph end once both minimums are met and
                    // more words and characters have been seen than at the previous break, so
                    // blank-line runs don't keep moving the cut point.
                    if (breakAtParagraph && words >= minWords && words > lastParagraphWords && len >= minChars && len > lastParagraphPos) {
                        lastParagraphLength = sb.length();
                        lastParagraphWords = words;
                        lastParagraphPos = len;
                        if (lazy) {
                            break;
                        }
                    }
                }
				sb.append(c);
				spacelen = wordEnd;
            } else if (htmlAware && c == '<') {
                StringBuilder tag = new StringBuilder();

                // tagOpenPos is where the tag starts in sb, so a block tag can cut the output just
                // before itself; it is reset to -1 whenever the tag can't serve as a word end.
                int i = pos + 1, tagOpenPos = sb.length();
                sb.append(c);

                if (i < s.length()) {

                    char cc = s.charAt(i);
                    // The tag name runs up to '>' or whitespace; the check stops on the last
                    // character of s so charAt never overruns.
                    while(cc != '>' && cc > 0x20) {
                        if (i + 1 >= s.length()) {
                            break;
                        }
                        i++;
                        tag.append(cc);
                        sb.append(cc);
                        cc = s.charAt(i);
                    }

                    // A tag that ran into the end of input without '>' or whitespace is treated as
                    // malformed and causes no break.
                    boolean tagOK = cc == '>' || cc <= 0x20;
                    // Attributes are copied into sb but not into the tag name.
                    while(cc != '>') {
                        if (i + 1 >= s.length()) {
                            break;
                        }
                        i++;
						sb.append(cc);
                        cc = s.charAt(i);
                    }

					sb.append(cc);
					pos = i;

					if (tagOK) {
						boolean closeTag = false;
						String etag = tag.toString();
						if (etag.startsWith("/")) {
							closeTag = true;
							etag = etag.substring(1);
						}

						// Only break if it is a block level element
						if (NON_INLINE_ELEMENTS.indexOf("|" + etag + "|") != -1) {
							if (closeTag && breakAtParagraph && words >= minWords && words > lastParagraphWords && len >= minChars && len > lastParagraphPos) {
								// Text running up to the tag counts as one more word, since no
								// whitespace has ended it yet.
								lastParagraphWords = words + (tagOpenPos == -1 || wordLength <= 0 ? 0 : 1);
								lastParagraphLength = tagOpenPos;
								lastParagraphPos = len;
								if (lazy) {
									break;
								}
							}
						} else {
							tagOpenPos = -1;
						}
					} else {
						tagOpenPos = -1;
					}
				} else {
					tagOpenPos = -1;
				}
				// Tags don't count towards the number of characters
				newLen = len;
				// An inline or malformed tag leaves wordEnd at -1, so "a<b>c" stays one word; a
				// block tag ends the word at the tag's start.
				wordEnd = tagOpenPos;

			} else if (htmlAware && c == '&') {

				// Assume a word end at the entity's start; reset below unless it is a whitespace
				// entity.
				wordEnd = sb.length();
                StringBuilder entity = new StringBuilder();

                int i = pos + 1;
                sb.append(c);

                if (i < s.length()) {

                    char cc = s.charAt(i);
                    while(cc != ';' && cc > 0x20) {
                        if (i + 1 >= s.length()) {
                            break;
                        }
                        i++;
                        entity.append(cc);
                        sb.append(cc);
                        cc = s.charAt(i);
                    }

					sb.append(cc);
                    boolean entityOK = (cc == ';' || cc <= 0x20);
					pos = i;

					// Only whitespace entities end a word
					if (!entityOK || WHITESPACE_ENTITIES.indexOf("|" + entity.toString() + "|") == -1) {
						wordEnd = -1;
					}
                } else {
                    wordEnd = -1;
                }
                // Recording '&' means an entity ending a word never counts as a sentence-ending
                // full stop.
                lastNonSpaceChar = '&';

            } else {
				sb.append(c);
                wordLength++;
                lastNonSpaceChar = c;
                wordEnd = -1;
            }

            // A word is counted only when whitespace or a break ends a run of at least one visible
            // character, so runs of spaces don't add words.
            if (wordEnd != -1 && wordLength > 0) {
                words++;
                if (maxChars != -1) {
                    // len has not yet counted the current whitespace, so it equals the characters
                    // up to the word's end; for example with maxChars 10, "hello world x" stops
                    // after "hello" when "world" ends at len 11.
                    if (len == maxChars) {
                        // Exactly at the limit, so end with this word
                        sb.setLength(wordEnd);
                        break;
                    } else if (len > maxChars) {
                        // This word takes us over the limit, drop it
                        sb.setLength(oldlen);
                        break;
                    }
                }
                // A sentence ends at a word whose last visible character is '.'; without lazy only
                // the latest one is remembered for trimming at the end.
                if (breakAtSentence && words >= minWords && len >= minChars && lastNonSpaceChar == '.') {
					lastSentenceLength = wordEnd;
                    lastSentenceWords = words;
                    if (lazy) {
                        sb.setLength(wordEnd);
                        break;
                    }
                }
                if (words >= maxWords && maxWords != -1) {
                    sb.setLength(wordEnd);
                    break;
                }
                // Reset only after a counted word, so a trailing partial word keeps its length if
                // the loop ends.
                wordLength = 0;
            }

            pos++;
            len = newLen;
            // Shift the whitespace marks so oldlen always trails spacelen by one whitespace.
            oldlen = spacelen;
        }

        int nextpos;
        boolean more;

        // Reaching the end of s, or stopping on its last character, means nothing is left, so no
        // trimming and no tail apply.
        if (pos + 1 < sl) {

            // A paragraph break beats a sentence break when both were recorded.
            if (lastParagraphWords != -1) {
                // Trim back to the last paragraph
                sb.setLength(lastParagraphLength);
                nextpos = lastParagraphLength;
            } else if (lastSentenceWords != -1) {
                // Trim back to last sentence
                sb.setLength(lastSentenceLength);
                nextpos = lastSentenceLength;
            } else {
				nextpos = sb.length();
			}

            // Trim whitespace from the end of the sb
            while (sb.length() > 0 && Character.isWhitespace(sb.charAt(sb.length() - 1))) {
                sb.setLength(sb.length() - 1);
            }
            // After trimming, len is the length of sb and closeTags uses it as the boundary in s;
            // this assumes sb and s still line up, which holds only when no tags were reopened
            // from tagStack.
            len = sb.length();

			if (addEllipsis && sb.length() > 0) {
				// With the default tail, text already ending in '.' gets only ".." so it shows
				// three dots, not four.
				if ("...".equals(getTail())) {
					if (sb.toString().endsWith(".")) {
						sb.append("..");
					} else {
						sb.append("...");
					}
				} else {
					sb.append(getTail());
				}
			}
			more = true;
		} else {
			more = false;
			// The final word has no whitespace after it, so check it against maxChars here
			if (pos >= sl && maxChars != -1 && len > maxChars && wordLength > 0) {
				sb.setLength(spacelen);
				more = true;
			}
			len = sb.length();
			nextpos = len;
		}

        // Reopen tags carried over from the previous extraction and close those left open
        if (pos < sl && htmlAware) {
            nextpos = closeTags(sb, len, s, tagStack);
        } else if (htmlAware && tagStack != null && !tagStack.isEmpty()) {
            // Add the tags to the start of this string
            for(String tag : tagStack) {
                // Each insert goes at the front, so tagStack entries end up in reverse order.
                sb.insert(0, "<" + tag + ">");
            }
        }

        return new Extraction(sb, nextpos, more);
    }

    /**
     * tagOpenWords starts as the cut point in s. Tags opened before it whose closing tag comes
     * after it are closed at the end of sb; the returned position skips a closing tag that starts
     * exactly at the cut.
     */
    private int closeTags(StringBuilder sb, int tagOpenWords, String s, List<String> tagStack) {

        List<String> allOpenedTags = new ArrayList<String>();
        List<String> allClosedTags = new ArrayList<String>();

        // tags are ones we don't know about, left over from last sb (that weren't closed there)
        if (tagStack != null) {
            if (!tagStack.isEmpty()) {
                for(String tag : tagStack) {
                    sb.insert(0, "<" + tag + ">");
                }
            }
            // Carried-over tags count as opened before the cut, so their closing tags in s are
            // matched too.
            allOpenedTags.addAll(tagStack);
            tagStack.clear();
        }

        int tagpos = s.indexOf('<');
        while(tagpos != -1) {

            int tagNameEnd = tagpos + 1;
            while(tagNameEnd < s.length() && (Character.isLetterOrDigit(s.charAt(tagNameEnd)) || s.charAt(tagNameEnd) == '/' || s.charAt(tagNameEnd) == '-')) {
                tagNameEnd++;
            }

            if (tagNameEnd > tagpos + 1) {
                // Found a tag
                String tag = s.substring(tagpos + 1, tagNameEnd);
                if (tag.startsWith("/")) {
                    // Closing tag
                    if (allClosedTags.remove(tag.substring(1))) {
                        // Closes a tag opened after this sb

                    } else if (allOpenedTags.remove(tag.substring(1))) {
                        // this tag was open in this sb, so we close it

                        if (tagpos >= tagOpenWords) {
                            // closing tag lies after this sb
                            String tagStart = "<" + tag + ">";
                            // A closing tag starting right at the cut is consumed here, so the
                            // next extraction doesn't begin with a stray closing tag.
                            if (s.indexOf(tagStart, tagOpenWords) == tagOpenWords) {
                                // Closing tag follows directly, so skip over it
                                tagOpenWords += tagStart.length();

                            } else if (tagStack != null) {
                                // Reopen it in the next sb
                                tagStack.add(tag.replaceAll("\\/", ""));
                            }
                            // Appended in both cases, so sb always ends with its open tags closed.
                            sb.append(tagStart);
                        }
                    }
                } else {
                    // Opened tag
                    if (tagpos < tagOpenWords) {
                        // Opened inside this sb, may need closing
                        allOpenedTags.add(tag);
                    } else {
                        // Opened after this sb, so its closing tag isn't ours
                        allClosedTags.add(tag);
                    }
                }
            }
            // Every '<' in the whole of s is scanned, not just up to the cut, so nesting after the
            // cut is tracked.
            tagpos = s.indexOf('<', tagpos + 1);
        }

        return tagOpenWords;
    }

    /**
     * Hook for subclasses; the default returns the builder unchanged.
     */
    protected StringBuilder postprocess(StringBuilder stringBuilder) {
        return stringBuilder;
    }

    public Extraction extract(String s) {
        Extraction e = extractInternal(s, null);
        e.stringBuilder = postprocess(e.getStringBuilder());
        return e;
    }

    /**
     * Returns the extraction with index i, counting from 0, by re-extracting from the remaining
     * text i+1 times; each later one starts after trimmed whitespace.
     */
    public Extraction extract(String s, int i) {
        Extraction e = null;
        for(int j = 0; j <= i; j++) {
            e = extractInternal(s, null);
            s = s.substring(e.getNext()).trim();
        }
        // Reached only when i is negative and the loop never runs.
        if (e == null) {
            throw new IllegalStateException();
        }
        e.stringBuilder = postprocess(e.getStringBuilder());
        return e;
    }

    /**
     * Splits all of s into consecutive extractions, sharing one tagStack so tags left open are
     * reopened in the next piece. Each extraction must consume input, because a nextpos of 0 on
     * non-empty text would loop forever.
     */
    public List<String> extractToList(String s) {

        List<String> out = new ArrayList<String>();
        List<String> tagStack = new ArrayList<String>();

        while(s.length() > 0) {
            Extraction e = extractInternal(s, tagStack);
            int next = e.getNext();
            if (next == 0) {
                // The first word alone is longer than maxChars, so it becomes its own piece
                next = 1;
                while (next < s.length() && !Character.isWhitespace(s.charAt(next))) {
                    next++;
                }
                out.add(s.substring(0, next));
            } else {
                out.add(e.toString());
            }
            s = s.substring(next).trim();
        }

        return out;
    }

    public int getMinWords() {
        return minWords;
    }

    /**
     * <p>minWords and maxWords set the minimum and maximum number of words this
     * <code>StringExtractor</code> will return.</p>
     *
     * <p>If not set, then minWords defaults to zero, meaning a word isn't required.</p>
     *
     * <p>maxWords defaults to -1, meaning any number of words can be returned.</p>
     *
     * @param minWords
     */
    public void setMinWords(int minWords) {
        this.minWords = minWords;
    }

    public int getMaxWords() {
        return maxWords;
    }

    public void setMaxWords(int maxWords) {
        this.maxWords = maxWords;
    }

    public boolean isBreakAtParagraph() {
        return breakAtParagraph;
    }

    /**
     * <p>breakAtParagraph sets whether the StringExtractor will stop extracting when it
     * gets to what looks like the end of a paragraph. It looks for paragraph breaks by
     * looking for closing divs, p tags, h1 tags, etc, as well as line breaks. This isn't fool
     * proof, so the rest of the StringExtractor should be configured with minWords,
     * maxWords and lazy, if you use breakAtParagraph</p>
     *
     * @param breakAtParagraph
     */
    public void setBreakAtParagraph(boolean breakAtParagraph) {
        this.breakAtParagraph = breakAtParagraph;
    }

    public boolean isBreakAtSentence() {
        return breakAtSentence;
    }

    /**
     * <p>breakAtSentence sets whether this <code>StringExtractor</code> ends a substring at
     * the first sentence break after meeting minWords.</p>
     *
     * <p>Sentence breaks are denoted by having encountered a single full stop character ".". This
     * works best when maxWords and breakAtSentence are used together.</p>
     *
     * <p>Setting breakAtSentence makes the StringExtractor continue looking after it has
     * met the requirement of minWords. For each word StringExtractor looks for, it sees if it
     * was after a sentence dilimeter, if it was, then StringExtractor stores this as a possible
     * end point for the substring and continues until it reaches maxWords (in which case it
     * settles on the pre-stored end point), or the StringExtractor comes across another sentence
     * before it reaches maxWords.</p>
     *
     * @param breakAtSentence
     */
    public void setBreakAtSentence(boolean breakAtSentence) {
        this.breakAtSentence = breakAtSentence;
    }

    public boolean isLazy() {
        return lazy;
    }

    /**
     * Sets whether this <code>StringExtractor</code> only extracts the first
     * sentence / paragraph it meets after the minimum required. So if
     * breakAtSentence and lazy are set, then the first sentence break or
     * paragraph break is used, regardless of whether another exists after that
     * sentence break or paragraph break. Only use this option is using
     * breakAtSentence or breakAtParagraph.
     *
     * @param lazy
     */
    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    public boolean isAddEllipsis() {
        return addEllipsis;
    }

    /**
     * <p>Specifies whether this <code>StringExtractor</code>, when extracting a substring will
     * add the tail ("..." by default) to the end of the substring.</p>
     *
     * @param addEllipsis
     */
    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    @Deprecated
    public boolean isAddElipsis() {
        return isAddEllipsis();
    }

    /**
     * @see StringExtractor#setAddEllipsis(boolean)
     */
    @Deprecated
    public void setAddElipsis(boolean addEllipsis) {
        setAddEllipsis(addEllipsis);
    }

    public boolean isHtmlAware() {
        return htmlAware;
    }

    /**
     * <p>Specifies whether the StringExtractor is aware of html, so that tags and
     * entities are not counted as words or characters, and tags left open in the
     * returned substring are closed.</p>
     *
     * @param htmlAware
     */
    public void setHtmlAware(boolean htmlAware) {
        this.htmlAware = htmlAware;
    }

    public int getMaxChars() {
        return maxChars;
    }

    /**
     * <p>Sets the maximum number of characters this string extractor should
     * return, but never return more characters than this maximum, even if it
     * can not meet other requirements.</p>
     *
     * @param maxChars
     */
    public void setMaxChars(int maxChars) {
        this.maxChars = maxChars;
    }

    public int getMinChars() {
        return minChars;
    }

    /**
     * <p>Sets the minimum number of characters this string extractor should
     * return.</p>
     *
     * <p>If not set, this defaults to zero, meaning characters will not be
     * taken into account when deciding what should be returned.</p>
     *
     * @param minChars
     */
    public void setMinChars(int minChars) {
        this.minChars = minChars;
    }

    /**
     * This is the character string to add to the end of an excerpt,
     * in order to indicate there might be more.  By default it is
     * set to "...", and isAddEllipsis must be set to true for this
     * to take effect, but can be set to any string (such as HTML)
     *
     * @param tail the tail that should be added to an excerpt
     */
	public void setTail(String tail) {
		this.tail= tail;
	}
    
    public String getTail() {
    	return tail;
    }

}
