/*
 * Adapts an optional production relationship to Rated; a null relationship gives no rating, no
 * like and no review.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.IProductionRelationship
import com.zalsanex.api.model.Production

class RatedProductionRelationship(private val relationship: IProductionRelationship?, private val reviewsHiddenReason: Production.ReviewsHiddenReason? = null) : Rated {

    override val rating: Double?
        get() = relationship?.rating

    override val isLike: Boolean
        get() = relationship?.liked ?: false

    override fun hasReview(): Boolean {
        // A hidden reason overrides any reviews, so the check returns before reading them.
        if (reviewsHiddenReason != null) return false
        val reviews = relationship?.reviews
        return reviews != null && !reviews.isEmpty()
    }

    override val isRewatch: Boolean
        get() = false
}
