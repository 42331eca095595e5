/*
 * Deletes one comment through the shared comments API as a suspending action and applies the
 * outcome to the list screen. A 204 status removes the comment from the comments fragment's
 * adapter. A 400, 403 or 404 status becomes the matching CommonThrowable error. A failed call
 * first triggers a system status check. Every error ends in ListActivity's shared error handler.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.CommentsApi
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.ui.fragments.lists.ListCommentsFragment
import kotlinx.coroutines.CoroutineScope

/** Deletes a comment and, on success, removes it from the shown comments list. */
internal class CommentDeleteAction(
    internal val commentToDelete: AbstractComment,
    internal val activity: ListActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ZalsanexAPIManager.shared().commentsAPI.deleteComment(commentToDelete.id)
            .onSuccess { status ->
                when (status) {
                    // A 204 status means the deletion succeeded, so the shown comments are updated
                    // in place.
                    CommentsApi.DeleteCommentResponseStatus._204 -> {
                        // The fragment is looked up among the activity's current fragments, so if
                        // no comments fragment exists, nothing is removed.
                        val fragment = activity.supportFragmentManager.fragments
                            .firstOrNull { it is ListCommentsFragment } as? ListCommentsFragment
                        // Only the first adapter item whose itemID equals the deleted comment's id
                        // is removed, and a null adapter skips this step.
                        fragment?.adapter?.removeFirst { it.itemID == commentToDelete.id }
                    }
                    is CommentsApi.DeleteCommentResponseStatus._400 ->
                        ListActivity.`onActionItemClicked$handleError`(
                            activity,
                            CommonThrowable.BadRequest(status.value)
                        )
                    is CommentsApi.DeleteCommentResponseStatus._403 ->
                        ListActivity.`onActionItemClicked$handleError`(
                            activity,
                            CommonThrowable.Forbidden(status.value)
                        )
                    is CommentsApi.DeleteCommentResponseStatus._404 ->
                        ListActivity.`onActionItemClicked$handleError`(
                            activity,
                            CommonThrowable.NotFound(status.value)
                        )
                }
            }
            .onFailure { error ->
                SystemStatusManager.checkStatus()
                // This runs after the status check, and the handler receives the error from the
                // failed call unchanged.
                ListActivity.`onActionItemClicked$handleError`(activity, error)
            }
    }
}
