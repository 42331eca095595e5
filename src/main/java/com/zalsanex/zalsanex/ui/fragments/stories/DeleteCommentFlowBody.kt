/*
 * Sends the delete request for one comment and turns the response into either an emission or an
 * exception. A 204 is passed to the collector, while 400, 403 and 404 become the matching
 * CommonThrowable errors carrying the response value. A call that fails outright triggers a system
 * status check before it is rethrown. Everything thrown here ends the flow and goes to the
 * surrounding catch, not to the collector.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.api.CommentsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteCommentFlowBody(private val commentId: String) {

    suspend fun invoke(collector: FlowCollector<CommentsApi.DeleteCommentResponseStatus>) {
        val response = ZalsanexAPIManager.shared().commentsAPI.deleteComment(
            commentId
        ).getOrElse { e ->
            // Refresh the system status before passing the failure on
            SystemStatusManager.checkStatus()
            throw e
        }
        when (response) {
            CommentsApi.DeleteCommentResponseStatus._204 -> {
                collector.emit(response)
            }
            is CommentsApi.DeleteCommentResponseStatus._400 -> {
                throw CommonThrowable.BadRequest(response.value)
            }
            is CommentsApi.DeleteCommentResponseStatus._403 -> {
                throw CommonThrowable.Forbidden(response.value)
            }

            is CommentsApi.DeleteCommentResponseStatus._404 -> {
                throw CommonThrowable.NotFound(response.value)
            }
        }
    }
}
