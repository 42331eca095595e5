package com.xk72.util;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.xk72.lang.HtmlUtils2;
import com.xk72.lang.StringUtils;

/**
 * Utilities to convert text that mixes plain text and html, using new lines for formatting, into html.
 * <p/>
 * <li>There can be a mix of plain text and html</li>
 * <li>Plain text is converted with <code>nl2p</code> where the enclosing scope allows block content</li>
 * <li>Block elements are identified and are <b>not</b> automatically wrapped in <code>&lt;p&gt;...&lt;/p&gt;</code></li>
 * <li>New lines inside block element tags are replaced by spaces</li>
 */
public class NewLineHtml {
    /**
     * A tag name must be followed by '>' or whitespace, so "<br/>" stays plain text while "<br />"
     * is a tag.
     */
    private static final String TAG_BODY = "(>|\\s[^>]*>)"; // ">" or whitespace followed by attributes up to ">"
    private static Pattern pTag;
    private static Pattern pBlockElements;
    private static Pattern pContainsBlockElements;
    private static Pattern pCanContainBlockElements;
    private static Pattern pCannotContainText;
    private static boolean initted;
    // HTML block-level elements
    private static final String BLOCK_ELEMENTS =
            "h1|h2|h3|h4|h5|h6|p|blockquote|div|table|tr|th|td|tbody|thead|tfoot|ol|ul|li|dl|dt|dd|hr|pre|map|fieldset";
    private static final String CONTAINS_BLOCK_ELEMENTS = "blockquote|hr|pre|object|applet|map|fieldset";


    /**
     * Text and inline tags collect in plainText. They are written out only at the next block tag
     * or at the end, formatted by the scope in force where the run began.
     */
    public static String nlhtml2html(String literal) {
        init();
        StringBuilder output = new StringBuilder();
        StringBuilder plainText = new StringBuilder();
        Stack<ParseScope> stack = new Stack<ParseScope>();
        ParseScope lastTagScope = null;
        literal = StringUtils.toUnix(literal);
        stack.push(new DocumentScope());
        Matcher mTag = pTag.matcher(literal);
        int lastPos = 0;
        while (mTag.find()) {
            // handle plain text before tags
            {
                int blockStart = mTag.start();
                String tag = mTag.group(0);
                String tagName = mTag.group(1);
                String tagEnd = mTag.group(2);
                TagInfo ti = new TagInfo(tagName, tagEnd);
                if (blockStart > lastPos) {
                    String plain = literal.substring(lastPos, blockStart);
                    if (plainText.length() == 0)
                        lastTagScope = stack.peek();
                    plainText.append(plain);
                    // handle all plain text before tag
                }
                if (ti.isClosing()) {
                    // This finds the open tag of the same name. A result of 1 means it is on top,
                    // and larger values count the unclosed tags above it.
                    int existingTagPos = stack.search(ti);
                    if (existingTagPos > 1) {
                        // user forgot to close some tags, so close all required tags
                        // the close tag itself will be popped below
                        for (int i = 1; i < existingTagPos; i++)
                            stack.pop();
                    } else if (existingTagPos == -1) {
                        // closing an element that was never opened: push a placeholder so the pop below leaves the stack intact
                        stack.add(new TagInfo(ti.getName(), false));
                    }
                }
                // Block tags flush the pending run and are written directly. Inline tags join the
                // run, so nl2p sees them together with the text.
                if (ti.isBlockElement()) {
                    handleInline(lastTagScope, output, plainText);
                    handleTag(output, tag);
                } else {
                    if (plainText.length() == 0)
                        lastTagScope = stack.peek();
                    plainText.append(tag);
                    // handle inline tags
                }
                if (ti.isClosing()) {
                    stack.pop();
                } else if (!ti.isEmpty()) {
                    // add scope to the stack
                    stack.push(ti);
                }
                lastPos = mTag.end();
            }
        }
        {
            String tail = literal.substring(lastPos);
            if (plainText.length() == 0)
                lastTagScope = stack.peek();
            plainText.append(tail);
            handleInline(lastTagScope, output, plainText);
        }
        return output.toString();
    }

    private static void handleTag(StringBuilder output, String tag) {
        tag = StringUtils.replace(tag, "\n", " ");
        output.append(tag);
    }

    private static void handleInline(ParseScope parseScope, StringBuilder output, StringBuilder plainText) {
        if (plainText.length() > 0) {
            String plain = plainText.toString();
            plainText.setLength(0);
            // Inside list, table and select scopes, whitespace-only text is dropped and other text
            // is kept without nl2p.
            if (!parseScope.isCannotContainText()) {
                // The document scope counts as containing blocks, so top-level text always gets
                // nl2p.
                if (parseScope.isContainsBlock())
                    plain = HtmlUtils2.nl2p(plain); // scope starts with block element
                else if (parseScope.isCanContainBlock()) {
                    if (plain.indexOf('\n') != -1)
                        plain = HtmlUtils2.nl2p(plain);
                    // else scope is 'mixed' and can contain block element. only apply nl2p if there's actually a newline
                }
            } else {
                if (plain.trim().length() == 0)
                    plain = ""; // don't put whitespace in table rows outside of other elements
            }
            output.append(plain);
        }
    }

    private static void init() {
        if (!initted) {
            pTag = Pattern.compile("<(/?[a-z][a-z0-9:_\\-]*)" + TAG_BODY, Pattern.CASE_INSENSITIVE);
            // Element names are matched in full and case-sensitively, so "<DIV>" is not treated as
            // a block element even though pTag finds it.
            pBlockElements = Pattern.compile(BLOCK_ELEMENTS);
            pContainsBlockElements = Pattern.compile(CONTAINS_BLOCK_ELEMENTS);
            // <div> may contain a mix of block and inline elements
            pCanContainBlockElements = Pattern.compile("div");
            pCannotContainText = Pattern.compile("ul|ol|dl|table|tr|thead|tbody|tfoot|colgroup|select");
            initted = true;
        }
    }

    private interface ParseScope {
        boolean isCanContainBlock();

        boolean isCannotContainText();

        boolean isContainsBlock();
    }

    private static class DocumentScope implements ParseScope {
        @Override
        public boolean isCanContainBlock() {
            return true;
        }

        @Override
        public boolean isCannotContainText() {
            return false;
        }

        @Override
        public boolean isContainsBlock() {
            return true;
        }
    }

    private static class TagInfo implements ParseScope {
        private String name;
        private boolean closing;
        private boolean empty;

        public TagInfo(String cs, String args) {
            this(cs);
            // For example "<br />" is empty, because its args group is " />".
            this.empty = args.endsWith("/>");
        }

        public TagInfo(String cs) {
            if (cs.startsWith("/")) {
                this.name = cs.substring(1);
                this.closing = true;
            } else {
                this.name = cs;
                this.closing = false;
            }
        }

        public TagInfo(String cs, boolean closing) {
            this.name = cs;
            this.closing = closing;
        }

        public boolean isBlockElement() {
            return pBlockElements.matcher(name).matches();
        }

        public boolean isContainsBlock() {
            return pContainsBlockElements.matcher(name).matches();
        }

        public boolean isCanContainBlock() {
            return pCanContainBlockElements.matcher(name).matches();
        }

        public boolean isCannotContainText() {
            return pCannotContainText.matcher(name).matches();
        }

        public boolean isClosing() {
            return closing;
        }

        public String getName() {
            return name;
        }

        public boolean isEmpty() {
            return empty;
        }

        /**
         * This is true only for an opening and a closing tag of the same name, so a TagInfo never
         * equals itself. The stack search relies on this to find the partner tag.
         */
        public boolean equals(Object o) {
            if (o instanceof TagInfo) {
                return ((TagInfo) o).getName().equals(getName()) && ((TagInfo) o).isClosing() != this.isClosing();
                // i.e. the name will be the same
                // if one is an opening tag and the other is a closing tag, return true
            }
            return false;
        }
    }
}
