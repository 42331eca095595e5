/*
 * Callbacks that report drag start, the displayed rating, the final rating and drag end, each
 * tagged with the caller's case value.
 */
package com.zalsanex.zalsanex.ui.interaction

interface StarRatingChangeListener: ZalsanexListener {
    fun ratingDragBegan(case: Any?)
    fun updateDisplayedStarRating(rating: Double, case: Any?)
    fun ratingDone(rating: Double, case: Any?)
    fun ratingDragEnded(case: Any?)
}
