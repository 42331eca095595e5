/*
 * Sends a relationship update for a member and reflects the outcome in the member profile view
 * model. A 200 stores the returned relationship and logs a follow or unfollow tracking event. A
 * 404 or a failed call is logged and emits a MemberRelationshipUpdateFailed event carrying the
 * error and the attempted following value.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal suspend fun MemberProfileViewModel.setFollowingState(
    memberId: String,
    request: MemberRelationshipUpdateRequest,
    following: Boolean,
) {
    ZalsanexAPIManager.shared().membersAPI.updateRelationship(
        memberId,
        request,
        true,
    ).onSuccess { response ->
        when (response) {
            is MembersApi.UpdateRelationshipResponseStatus._200 -> {
                // Sets the relationship state to the server's returned data, discarding the
                // previous value.
                _memberRelationship.update { response.value.data }

                // Picks the tracking event from the caller's following flag, not from the returned
                // relationship data.
                if (following) {
                    TrackEvent.Member.Follow(memberId).log()
                } else {
                    TrackEvent.Member.Unfollow(memberId).log()
                }
            }
            is MembersApi.UpdateRelationshipResponseStatus._404 -> {
                Log.w("Member Profile VM", "Update relationship failed".withError(response.value))
                // Sends in a new coroutine on viewModelScope, so this function returns without
                // waiting for the event to be received.
                viewModelScope.launch {
                    _events.send(
                        MemberProfileViewModel.Event.MemberRelationshipUpdateFailed(
                            CommonThrowable.NotFound(response.value),
                            following,
                        )
                    )
                }
            }
        }
    }.onFailure {
        // Refresh the service status before reporting the failure
        SystemStatusManager.checkStatus()
        Log.w("Member Profile VM", "Update relationship failed".withError(it))
        // Passes the original throwable through, whereas the 404 branch wraps the body in
        // CommonThrowable.NotFound.
        viewModelScope.launch {
            _events.send(MemberProfileViewModel.Event.MemberRelationshipUpdateFailed(it, following))
        }
    }
}
