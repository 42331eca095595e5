package com.xk72.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void whitespaceOnlyIsBlankAndSplitKeepsEmptyPieces() {
        assertTrue(StringUtils.isBlank(" \t\n"));
        assertFalse(StringUtils.isNotBlank(null));
        assertTrue(StringUtils.isNotBlank(" x "));
        // Split does not trim: the lone space between the commas comes back as its own piece.
        assertArrayEquals(new String[] { "a", " ", "b" }, StringUtils.split("a, ,b", ","));
    }
}
