/*
 * Fetch event carrying only a URL; its equality and hash also include the mutable handled flag
 * inherited from the base event.
 */
package com.zalsanex.zalsanex.util

data class FetchLidErrorEvent(val url: String) : FetchLidEvent() {
    // Equality also takes the handled state into account.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FetchLidErrorEvent) return false
        if (url != other.url) return false
        return handled == other.handled
    }

    /**
     * Two otherwise equal events differ once only one is marked handled.
     */
    override fun hashCode(): Int = url.hashCode() * 31 + handled.hashCode()
}
