/*
 * Read-only view of a user's rating, like, rewatch and review state.
 */
package com.zalsanex.zalsanex.model

interface Rated {
    val isLike: Boolean

    fun hasReview(): Boolean

    val isRewatch: Boolean

    val rating: Double?
}
