/*
 * Paging cursor held as a URL-encoded query string of key/value pairs, and read from and written
 * to JSON as that bare string. put appends a pair through URLUtils. Each read parses the whole
 * string again through getProperties, so no parsed map is cached. Equality and hash depend only on
 * the string.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.xk72.lang.URLUtils;

import java.util.Map;

public class ACursor {

    private String cursor;

    public ACursor() { /* nop */ }

    @JsonCreator
    public ACursor(String cursor) { this.cursor = cursor; }

    @JsonValue
    public String getJsonValue() { return cursor; }

    @Override
    public String toString() { return cursor; }

    public ACursor put(String key, String value) {
        // A null cursor is passed as an empty string, and any other cursor gets a '?' prefix; in
        // both cases the first character of the result is dropped before it is stored.
        cursor = URLUtils.appendParameter(cursor == null ? "" : "?" + cursor, key, value).substring(1);
        return this;
    }

    public String get(String key) {
        return getProperties().get(key);
    }

    public String get(String key, String defaultValue) {
        var value = getProperties().get(key);
        return value != null ? value : defaultValue;
    }

    public Long getLong(String key, Long defaultValue) {
        var value = getProperties().get(key);
        if (value == null)
            return defaultValue;
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            // A value that is present but not numeric yields null, not defaultValue, so callers
            // must handle null even when they supply a default.
            return null;
        }
    }

    /**
     * Parses the string again on every call; a null cursor is passed to the parser unchanged.
     */
    public Map<String,String> getProperties() { return URLUtils.parseURLEncodedString(cursor); }

    @Override
    public int hashCode() {
        // Gives 31 + cursor.hashCode(), or 31 for a null cursor, which keeps it consistent with
        // equals.
        final int prime = 31;
        int hash = 1;
        hash = prime * hash + ((cursor == null) ? 0 : cursor.hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ACursor other = (ACursor) obj;
        if (cursor == null) {
            if (other.cursor != null)
                return false;
        } else if (!cursor.equals(other.cursor))
            return false;
        return true;
    }

}
