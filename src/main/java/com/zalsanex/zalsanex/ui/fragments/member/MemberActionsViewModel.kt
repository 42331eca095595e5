/*
 * Loads and changes the current user's relationship to one member, then publishes the result as a
 * state flow for the UI to observe. A caller sets memberSummary and calls fetchMemberRelationship
 * first. The toggle methods read the last published relationship and return early while none is
 * published. Each toggle flips one flag, sends an update request holding only that flag, and
 * publishes the server's returned relationship with didUpdate set to true. Failed calls are logged
 * and leave the state as it was, except the close-friends toggle, which republishes the
 * relationship it started from.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MemberActionsViewModel : ViewModel() {
    /**
     * Every request method returns without doing anything while this is null, so it must be
     * assigned before any of them is called.
     */
    var memberSummary: MemberSummary? = null

    private val _memberRelationshipResult = MutableStateFlow(MemberRelationshipResult())
    val memberRelationshipResult: StateFlow<MemberRelationshipResult> = _memberRelationshipResult.asStateFlow()

    /**
     * didUpdate separates state produced by a user's change (true) from state loaded by
     * fetchMemberRelationship (false), so observers can react only to changes.
     */
    data class MemberRelationshipResult(
        val memberRelationship: MemberRelationship? = null,
        val didUpdate: Boolean = false
    )

    /**
     * The whole value is replaced rather than merged. Omitting didUpdate publishes false.
     */
    fun setMemberRelationshipResult(memberRelationship: MemberRelationship?, didUpdate: Boolean = false) {
        _memberRelationshipResult.update {
            MemberRelationshipResult(memberRelationship, didUpdate)
        }
    }

    fun fetchMemberRelationship() {
        val memberId = memberSummary?.id ?: return

        // When no member is logged in, no request is made and the published state is left
        // unchanged.
        if (!CurrentMemberManager.loggedIn()) {
            return
        }

        viewModelScope.launch {
            flow {
                // On a failed result, the system status is checked first and the error is then
                // rethrown, so the catch operator below logs it.
                val status = ZalsanexAPIManager.shared().membersAPI.relationship(memberId).getOrElse { error ->
                    SystemStatusManager.checkStatus()
                    throw error
                }
                // A 404 becomes a NotFound error. It is only logged by catch, so the previous
                // state stays published.
                when (status) {
                    is MembersApi.RelationshipResponseStatus._200 -> emit(status.value)
                    is MembersApi.RelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { error -> Log.w(TAG, "Error fetching member relationship".withError(error)) }
                .collect { memberRelationship ->
                    setMemberRelationshipResult(memberRelationship)
                }
        }
    }

    fun updateFollow() {
        val memberId = memberSummary?.id ?: return
        val memberRelationship = memberRelationshipResult.value.memberRelationship ?: return

        // The new value is the opposite of the last published one. For example, a relationship
        // with following true sends following=false, which is an unfollow.
        val following = !memberRelationship.following

        // Only the follow slot gets a value; the block and close-friend slots are passed as null.
        val memberRelationshipUpdateRequest = MemberRelationshipUpdateRequest(
            following,
            null,
            null
        )

        viewModelScope.launch {
            flow {
                val status = ZalsanexAPIManager.shared().membersAPI
                    .updateRelationship(memberId, memberRelationshipUpdateRequest)
                    .getOrElse { error ->
                        SystemStatusManager.checkStatus()
                        throw error
                    }
                when (status) {
                    is MembersApi.UpdateRelationshipResponseStatus._200 -> emit(status.value)
                    is MembersApi.UpdateRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { error -> Log.w(TAG, "Error updating member relationship".withError(error)) }
                .collect { relationshipResponse ->
                    setMemberRelationshipResult(relationshipResponse.data, true)

                    // The tracked event is chosen from the requested value, not from the
                    // relationship the server returned.
                    if (following) {
                        TrackEvent.Member.Follow(memberId).log()
                    } else {
                        TrackEvent.Member.Unfollow(memberId).log()
                    }
                }
        }
    }

    fun updateBlock() {
        val memberId = memberSummary?.id ?: return
        val memberRelationship = memberRelationshipResult.value.memberRelationship ?: return

        // Same inversion as in updateFollow. Blocking true sends blocking=false.
        val blocking = !memberRelationship.blocking

        // Only the block slot gets a value; the follow and close-friend slots are null.
        val memberRelationshipUpdateRequest = MemberRelationshipUpdateRequest(
            null,
            blocking,
            null
        )

        viewModelScope.launch {
            flow {
                val status = ZalsanexAPIManager.shared().membersAPI
                    .updateRelationship(memberId, memberRelationshipUpdateRequest)
                    .getOrElse { error ->
                        SystemStatusManager.checkStatus()
                        throw error
                    }
                when (status) {
                    is MembersApi.UpdateRelationshipResponseStatus._200 -> emit(status.value)
                    is MembersApi.UpdateRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { error -> Log.w(TAG, "Error updating member relationship".withError(error)) }
                .collect { relationshipResponse ->
                    setMemberRelationshipResult(relationshipResponse.data, true)
                }
        }
    }

    /**
     * Unlike the other two toggles, the null checks run inside the coroutine and errors are
     * handled with try/catch instead of a flow. There is also no flowOn(Dispatchers.IO) switch.
     */
    fun updateCloseFriendsStatus() {
        viewModelScope.launch {
            val memberId = memberSummary?.id ?: return@launch
            // This snapshot is kept so the catch block can republish it if the request fails.
            val memberRelationship = memberRelationshipResult.value.memberRelationship ?: return@launch

            val closeFriend = !memberRelationship.closeFriend

            val memberRelationshipUpdateRequest = MemberRelationshipUpdateRequest(
                null,
                null,
                closeFriend
            )

            try {
                val status = ZalsanexAPIManager.shared()
                    .membersAPI.updateRelationship(memberId, memberRelationshipUpdateRequest)
                    .getOrElse { error ->
                        SystemStatusManager.checkStatus()
                        throw error
                    }

                // A 404 is thrown here so that it goes through the same catch block as network
                // failures.
                when (status) {
                    is MembersApi.UpdateRelationshipResponseStatus._200 ->
                        setMemberRelationshipResult(status.value.data, true)
                    is MembersApi.UpdateRelationshipResponseStatus._404 ->
                        throw CommonThrowable.NotFound(status.value)
                }
            } catch (error: Throwable) {
                // The captured snapshot is republished with didUpdate true, which emits a new
                // value so observers redraw with the unchanged relationship.
                Log.w(TAG, "Error updating member relationship".withError(error))

                // Restore the previous relationship if there's an error
                setMemberRelationshipResult(memberRelationship, true)
            }
        }
    }

    companion object {
        /**
         * Tag used for every warning this class logs.
         */
        const val TAG = "MemberActionsViewModel"
    }
}
