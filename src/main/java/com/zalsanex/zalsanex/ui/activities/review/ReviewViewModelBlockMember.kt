/*
 * Makes the same relationship update call as blockCommentMemberRequest, but stores the returned
 * data object in memberOwnerRelationshipFlow instead of emitting an event. Transport errors
 * trigger a status check before being rethrown, and a 404 becomes NotFound. All failures are only
 * logged.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log

import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

suspend fun ReviewViewModel.blockMemberRequest(
    memberId: String,
    body: MemberRelationshipUpdateRequest,
) {
    runCatching {
        val status = ZalsanexAPIManager.shared().membersAPI.updateRelationship(
            id = memberId,
            body = body
        ).getOrElse {
            // Refresh the service status before passing the failure on
            SystemStatusManager.checkStatus()
            throw it
        }
        when (status) {
            is MembersApi.UpdateRelationshipResponseStatus._200 -> status.value
            is MembersApi.UpdateRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(
                status.value
            )
        }
    }.onSuccess {
        // On failure this assignment is skipped, so the flow keeps its previous relationship.
        memberOwnerRelationshipFlow.value = it.data
    }.onFailure {
        Log.w("ReviewViewModel", "Error updating member relationship".withError(it))
    }
}
