/*
 * Handles a successful block toggle. It sets a BlockedCommentOwner event with the owner id and the
 * returned blocking flag, then updates that member's blocked state in the view model's comments.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.util.Log
import com.zalsanex.api.model.MemberRelationshipUpdateResponse
import kotlinx.coroutines.flow.FlowCollector

internal class ToggleMemberBlockCollector(
    private val model: StoryCommentsViewModel,
    private val ownerId: String
): FlowCollector<MemberRelationshipUpdateResponse> {
    override suspend fun emit(value: MemberRelationshipUpdateResponse) {
        Log.d(model.TAG, "Collected update relationship response! ${value.data}")
        model.eventsFlow.value = StoryCommentsViewModel.Event.BlockedCommentOwner(ownerId, value.data.blocking)
        model.updateMemberBlockedInComments(ownerId, value.data.blocking)
    }
}
