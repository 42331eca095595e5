/*
 * Lets handleReviewRelationship be passed wherever a (ReviewRelationship) -> Any? function is
 * expected, handing back whatever the activity returns.
 */
package com.zalsanex.zalsanex.ui.activities.review

import com.zalsanex.api.model.ReviewRelationship

// Forwards a ReviewRelationship to ReviewActivity
class ReviewRelationshipHandler(
    private val activity: ReviewActivity
) : (ReviewRelationship) -> Any? {
    
    override fun invoke(relationship: ReviewRelationship): Any? {
        return activity.handleReviewRelationship(relationship)
    }
}
