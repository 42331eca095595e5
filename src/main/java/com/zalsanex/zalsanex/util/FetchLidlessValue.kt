/*
 * Holds the object type and final location of a response without an identifier, and compares and
 * hashes instances by both fields plus the inherited handled flag.
 */
package com.zalsanex.zalsanex.util

data class FetchLidlessValue(
    val objectType: String,
    val location: String,
) : FetchLidEvent() {

    // the handled flag is part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FetchLidlessValue) return false
        if (objectType != other.objectType) return false
        if (location != other.location) return false
        return handled == other.handled
    }

    override fun hashCode(): Int {
        return (objectType.hashCode() * 31 + location.hashCode()) * 31 + handled.hashCode()
    }
}
