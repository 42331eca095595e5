/*
 * Asks the comments API to delete a comment, then maps the outcome: a 204 removes the comment from
 * the visible list, while 400, 403 and 404 statuses and call failures all reach the caller's
 * handleError.
 */
package com.zalsanex.zalsanex.ui.activities.review

import com.zalsanex.api.CommentsApi
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.ui.fragments.review.ReviewCommentsFragment

internal suspend fun ReviewActivity.deleteCommentAndUpdate(commentToDelete: AbstractComment, handleError: (Throwable) -> Unit) {
    val result = ZalsanexAPIManager.shared().commentsAPI.deleteComment(commentToDelete.id)
    result.onSuccess { status ->
        when(status) {
            CommentsApi.DeleteCommentResponseStatus._204 -> {
                // Only the first attached ReviewCommentsFragment is updated, matched by item ID;
                // with none attached, the list is simply left unchanged.
                supportFragmentManager.fragments.find { it is ReviewCommentsFragment }?.also {
                    (it as? ReviewCommentsFragment)?.adapter?.removeFirst { item -> item.itemID == commentToDelete.id }
                }
            }
            is CommentsApi.DeleteCommentResponseStatus._400 -> handleError(CommonThrowable.BadRequest(status.value))
            is CommentsApi.DeleteCommentResponseStatus._403 -> handleError(CommonThrowable.Forbidden(status.value))
            is CommentsApi.DeleteCommentResponseStatus._404 -> handleError(CommonThrowable.NotFound(status.value))
        }
    }.onFailure {
        // The system status check runs before the error is reported.
        SystemStatusManager.checkStatus()
        handleError(it)
    }
}
