/*
 * Names the two search methods, full-text and autocomplete.
 */
package com.zalsanex.om;

public enum SearchMethod {
    FullText,
    Autocomplete
}
