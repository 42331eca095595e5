/*
 * Review event that wraps an error from updating a review.
 */
package com.zalsanex.zalsanex.ui.activities.review

data class ReviewUpdateError(val error: Throwable): ReviewViewEvent()
