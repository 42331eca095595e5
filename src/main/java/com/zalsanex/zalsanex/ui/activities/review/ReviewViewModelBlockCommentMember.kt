/*
 * Sends a relationship update for the member with the given id and, on a 200 reply, posts a
 * MemberBlocked event carrying that id and the returned blocking flag through
 * mutableEventLiveData. A transport failure triggers a service status check and is rethrown, while
 * a 404 reply becomes CommonThrowable.NotFound. Every failure ends in a warning log rather than
 * reaching the caller.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log

import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

suspend fun ReviewViewModel.blockCommentMemberRequest(
    id: String,
    body: MemberRelationshipUpdateRequest,
) {
    runCatching {
        val status = ZalsanexAPIManager.shared().membersAPI.updateRelationship(
            id = id,
            body = body
        ).getOrElse {
            // Refresh the service status before passing the failure on
            SystemStatusManager.checkStatus()
            // Rethrowing inside runCatching sends the failure to onFailure below instead of out of
            // this function.
            throw it
        }
        // The result of this when is the lambda's value, so only the 200 branch yields a value;
        // the 404 branch throws.
        when (status) {
            is MembersApi.UpdateRelationshipResponseStatus._200 -> status.value
            is MembersApi.UpdateRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(
                status.value
            )
        }
    }.onSuccess { memberRelationshipUpdate ->
        mutableEventLiveData.postValue(
            ReviewViewModel.MemberBlocked(
                id,
                memberRelationshipUpdate.data.blocking
            )
        )
    }.onFailure {
        Log.w("ReviewViewModel", "Error updating member relationship".withError(it))
    }
}
