/*
 * Lets handleReviewStatistics be passed wherever a (ReviewStatistics) -> Any? function is
 * expected, handing back whatever the activity returns.
 */
package com.zalsanex.zalsanex.ui.activities.review

import com.zalsanex.api.model.ReviewStatistics

// Forwards ReviewStatistics to ReviewActivity
class ReviewStatisticsHandler(
    private val activity: ReviewActivity
) : (ReviewStatistics) -> Any? {
    
    override fun invoke(statistics: ReviewStatistics): Any? {
        return activity.handleReviewStatistics(statistics)
    }
}
