/*
 * Fetch event carrying an object type, an optional identifier and a location; like the error
 * event, its equality and hash include the handled flag.
 */
package com.zalsanex.zalsanex.util

data class FetchLidValue(val objectType: String, val identifier: String?, val location: String) : FetchLidEvent() {
    // Equality also takes the handled state into account.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FetchLidValue) return false
        if (objectType != other.objectType) return false
        if (identifier != other.identifier) return false
        if (location != other.location) return false
        return handled == other.handled
    }

    /**
     * Standard 31-multiplier hash over the fields in declaration order, with a null identifier
     * contributing 0, so events differing only in identifier being null or not still mix
     * distinctly.
     */
    override fun hashCode(): Int =
        ((objectType.hashCode() * 31 + (identifier?.hashCode() ?: 0)) * 31 + location.hashCode()) * 31 +
            handled.hashCode()
}
