/*
 * Event for a comment policy change that failed on a review, carrying the error message.
 */
package com.zalsanex.zalsanex.ui.fragments.review

data class ReviewCommentPolicyUpdateFailed(val message: String): ReviewViewEvent()
