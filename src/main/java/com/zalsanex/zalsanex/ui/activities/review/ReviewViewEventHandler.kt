/*
 * Lets handleReviewViewEvent be passed wherever a (ReviewViewEvent) -> Any? function is expected,
 * returning its result unchanged.
 */
package com.zalsanex.zalsanex.ui.activities.review

// Forwards a ReviewViewEvent to ReviewActivity
class ReviewViewEventHandler(
    private val activity: ReviewActivity
) : (ReviewViewEvent) -> Any? {
    
    override fun invoke(reviewViewEvent: ReviewViewEvent): Any? {
        return activity.handleReviewViewEvent(reviewViewEvent)
    }
}
