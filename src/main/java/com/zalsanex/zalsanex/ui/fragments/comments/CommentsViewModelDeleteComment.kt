/*
 * Deletes a comment through the comments API, as an extension on CommentsViewModel. On success it
 * removes the comment from both lists, and it reports any failure as a DeleteFailed internal
 * event.
 */
package com.zalsanex.zalsanex.ui.fragments.comments

import com.zalsanex.api.CommentsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

internal suspend fun CommentsViewModel.deleteCommentTask(
    commentID: String
) {
    runCatching {
        val result = ZalsanexAPIManager.shared().commentsAPI.deleteComment(
            id = commentID
        )
        result.onSuccess { response ->
            when (response) {
                // A 204 drops the comment locally; any other status throws inside runCatching and
                // ends up as DeleteFailed.
                CommentsApi.DeleteCommentResponseStatus._204 -> removeComment(commentID)
                is CommentsApi.DeleteCommentResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                is CommentsApi.DeleteCommentResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                is CommentsApi.DeleteCommentResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
            }
        }
        // A failed request triggers a system status check before being rethrown
        result.exceptionOrNull()?.let { e ->
            SystemStatusManager.checkStatus()
            throw e
        }
        // Errors thrown by the status checks above happen before this point, so only transport
        // failures reach the system status check.
        result
    }.onFailure { e ->
        _internalEvents.send(CommentsViewModel.Event.Internal.DeleteFailed(e))
    }
}
