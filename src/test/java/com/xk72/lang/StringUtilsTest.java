/*
 * Checks StringUtils' blank tests and comma splitting, that HtmlUtils.decode undoes encode, and
 * which href schemes HtmlFilter's default instance keeps.
 */
package com.xk72.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xk72.util.HtmlFilter;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void whitespaceOnlyIsBlankAndSplitKeepsEmptyPieces() {
        assertTrue(StringUtils.isBlank(" \t\n"));
        assertFalse(StringUtils.isNotBlank(null));
        assertTrue(StringUtils.isNotBlank(" x "));
        // The expected array keeps the middle piece as a single space: splitting "a, ,b" neither
        // trims nor drops it.
        assertArrayEquals(new String[] { "a", " ", "b" }, StringUtils.split("a, ,b", ","));
    }

    @Test
    public void htmlDecodeUndoesEncodeForTextHoldingAnEntity() {
        // The input already holds an entity, so the round trip only passes if decode reverses
        // exactly one level of encoding.
        assertEquals("a &lt; b & c", HtmlUtils.decode(HtmlUtils.encode("a &lt; b & c")));
    }

    @Test
    public void defaultFilterKeepsWebAndMailLinksButDropsAScriptLink() {
        HtmlFilter filter = HtmlFilter.defaultInstance();
        assertEquals("<a href=\"https://example.com/a?b=1\">x</a> <a href=\"mailto:me@example.com\">m</a> <a href=\"/films/\">f</a>",
                filter.filter("<a href=\"https://example.com/a?b=1\">x</a> <a href=\"mailto:me@example.com\">m</a> <a href=\"/films/\">f</a>"));
        // A javascript href is expected to be stripped while the anchor and its text stay.
        assertEquals("<a>y</a>", filter.filter("<a href=\"javascript:alert(1)\">y</a>"));
    }
}
