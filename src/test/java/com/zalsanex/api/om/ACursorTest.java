/*
 * Checks that chained ACursor puts build one query string and still read back unencoded, and that
 * the stories request's earliest-published sort hands its wire code to a callback.
 */
package com.zalsanex.api.om;

import static org.junit.Assert.assertEquals;

import com.zalsanex.api.services.om.StoriesRequest;

import org.junit.Test;

public class ACursorTest {

    @Test
    public void secondPutAppendsToTheCursorAndBothKeysReadBack() {
        ACursor cursor = new ACursor().put("start", "20").put("sort", "a b");
        // The space is written as %20 in the string, but get returns the raw value.
        assertEquals("start=20&sort=a%20b", cursor.toString());
        assertEquals("20", cursor.get("start"));
        assertEquals("a b", cursor.get("sort"));
    }

    @Test
    public void storiesSortedEarliestPublishedFirstSendThePublishedOldestCode() {
        StoriesRequest request = new StoriesRequest();
        request.setSort(StoriesRequest.Sort.WhenPublishedEarliestFirst);
        // The one-slot array lets the lambda store the code it is given.
        String[] sent = new String[1];
        request.getSort().apply(code -> sent[0] = code);
        assertEquals("published-oldest", sent[0]);
    }
}
