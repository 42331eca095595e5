/*
 * Lets handleReviewResults be passed wherever a (ReviewViewModel.ReviewResults) -> Any? function
 * is expected, returning its result unchanged.
 */
package com.zalsanex.zalsanex.ui.activities.review

// Forwards ReviewResults to ReviewActivity
class ReviewResultsHandler(
    private val activity: ReviewActivity
) : (ReviewViewModel.ReviewResults) -> Any? {
    
    override fun invoke(results: ReviewViewModel.ReviewResults): Any? {
        return activity.handleReviewResults(results)
    }
}
