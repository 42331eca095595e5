/*
 * Serves as the catch step of the block-toggle flow. It logs the failure with its throwable and
 * sets a BlockCommentOwnerFailed event, emitting nothing, so the flow ends without a value.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.util.Log
import com.zalsanex.api.model.MemberRelationshipUpdateResponse
import com.zalsanex.zalsanex.api.extensions.withError
import kotlinx.coroutines.flow.FlowCollector

internal class ToggleMemberBlockErrorHandler(
    private val model: StoryCommentsViewModel
) {
    suspend fun handle(collector: FlowCollector<MemberRelationshipUpdateResponse>, throwable: Throwable) {
        Log.w(model.TAG, "Error updating member relationship".withError(throwable))
        model.eventsFlow.value = StoryCommentsViewModel.Event.BlockCommentOwnerFailed("Error deleting the comment")
    }
}
