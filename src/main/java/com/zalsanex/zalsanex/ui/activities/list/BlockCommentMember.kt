/*
 * Sends a block or unblock relationship update for a comment's member and reports the server's
 * resulting blocking state as a view-model event.
 */
package com.zalsanex.zalsanex.ui.activities.list

import android.util.Log

import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

internal suspend fun ListViewModel.blockCommentMember(id: String, request: MemberRelationshipUpdateRequest, blocking: Boolean) {
    try {
        when (val response = ZalsanexAPIManager.shared().membersAPI.updateRelationship(id, request).getOrElse {
            // On a failed request, checks system status before rethrowing, so the catch below logs
            // the failure.
            SystemStatusManager.checkStatus()
            throw it
        }) {
            is MembersApi.UpdateRelationshipResponseStatus._200 -> {
                // Emits the blocking flag from the server's response rather than the one
                // requested.
                _events.send(ListViewModel.Event.CommentMemberBlocked(id, response.value.data.blocking))
            }

            is MembersApi.UpdateRelationshipResponseStatus._404 -> {
                throw CommonThrowable.NotFound(response.value)
            }
        }
    } catch (t: Throwable) {
        // Every failure, including not found, is only logged; the blocking flag just picks the
        // message wording.
        Log.w("List VM", "Failed to ${if (blocking) "block" else "unblock"} member $id for a comment".withError(t))
    }
}
