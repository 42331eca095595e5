package com.zalsanex.api.om;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ACursorTest {

    @Test
    public void secondPutAppendsToTheCursorAndBothKeysReadBack() {
        ACursor cursor = new ACursor().put("start", "20").put("sort", "a b");
        // Spaces are encoded as %20, not +, and pairs keep their insertion order.
        assertEquals("start=20&sort=a%20b", cursor.toString());
        assertEquals("20", cursor.get("start"));
        assertEquals("a b", cursor.get("sort"));
    }
}
