/*
 * Adapts a FilmRelationship to Rated, passing rating and like straight through.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.Production

class RatedFilmRelationship(private val filmRelationship: FilmRelationship, private val reviewsHiddenReason: Production.ReviewsHiddenReason? = null) : Rated {

    override val rating: Double?
        get() = filmRelationship.rating

    override val isLike: Boolean
        get() = filmRelationship.liked

    override fun hasReview(): Boolean {
        val reviews = filmRelationship.reviews
        // A review counts only when the list is non-null and non-empty and no hidden reason was
        // given.
        return reviews != null && reviewsHiddenReason == null && reviews.size > 0
    }

    /**
     * This adapter never reports a rewatch.
     */
    override val isRewatch: Boolean
        get() = false
}
