/*
 * Keeps a paged list of member summaries, along with each member's follow status, and publishes
 * both as a single UI state. loadNextPage launches a coroutine that runs loadPage. loadPage
 * fetches one page, looks up every member's relationship at the same time, and then merges the
 * items and statuses into internalState in one update. Every writer changes internalState through
 * a compareAndSet retry loop, so updates made at the same time from coroutines and UI calls are
 * not lost. refresh and setRequestBuilder adjust the state and then go through loadNextPage, while
 * followMember changes one status after the server replies.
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
import com.zalsanex.zalsanex.helpers.PaginatingState
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class MembersViewModel : ViewModel() {

    companion object {
        private const val TAG = "MembersViewModel"
    }

    /**
     * following maps a member id to its follow status. A null value means the relationship lookup
     * failed, and an id with no key reads as null in uiState too.
     */
    internal data class InternalState(
        val originalRequest: MembersRequestBuilder = MembersRequestBuilder(),
        val request: MembersRequestBuilder = MembersRequestBuilder(),
        val members: PaginatingState<MemberSummary> = PaginatingState(),
        val following: Map<String, Boolean?> = mapOf()
    )

    data class UIState(
        val members: List<Pair<MemberSummary, Boolean?>> = emptyList(),
        val isRefreshing: Boolean = false,
        val isLoadingNextPage: Boolean = true,
        val error: String? = null
    )

    /**
     * Each write re-reads the value, builds a copy and calls compareAndSet. If another writer got
     * in between, the attempt is retried with the fresh value.
     */
    internal val internalState = MutableStateFlow(InternalState())

    /**
     * Each loaded member is paired with its following entry. isLoadingNextPage is true exactly
     * while a page job is stored, and error carries the latest error's message. The mapping runs
     * on Dispatchers.Default and starts on the first collector, after which it stays active for
     * the ViewModel's lifetime.
     */
    val uiState: StateFlow<UIState> =
        internalState
            .map {
                UIState(
                    members = it.members.items.map { member ->
                        member to it.following[member.id]
                    },
                    isRefreshing = it.members.isRefreshing,
                    isLoadingNextPage = it.members.runningJob != null,
                    error = it.members.latestError?.localizedMessage
                )
            }
            .flowOn(Dispatchers.Default)
            .distinctUntilChanged()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                initialValue = UIState()
            )

    /**
     * The running page job is cancelled before the members are reset, so it can no longer load
     * alongside the refreshed load. Whether loadNextPage then actually starts a page depends on
     * shouldLoadNextPage.
     */
    fun refresh() {
        while (true) {
            val state = internalState.value

            state.members.runningJob?.cancel()

            val updated = state.copy(
                members = state.members.prepareForRefresh()
            )
            if (!internalState.compareAndSet(state, updated)) continue

            loadNextPage()
            return
        }
    }

    /**
     * Only the request used by later page loads is replaced. Loaded items, the stored cursor and
     * any running job are left as they are, so the next page is requested with the new filter and
     * the existing cursor.
     */
    fun setRequestBuilder(request: MembersRequestBuilder) {
        while (true) {
            val state = internalState.value

            val updatedState = state.copy(request = request)
            if (!internalState.compareAndSet(state, updatedState)) continue

            loadNextPage()
            return
        }
    }

    /**
     * The launched coroutine captures the cursor and request from the snapshot read in this
     * attempt. The job is then stored in the members state, which lets uiState report loading and
     * lets refresh cancel it.
     */
    fun loadNextPage() {
        while (true) {
            val state = internalState.value

            val updatedState =
                if (state.members.shouldLoadNextPage()) {
                    viewModelScope.launch {
                        loadPage(state.members.next, state.request)
                    }.let { job ->
                        state.copy(members = state.members.loadPage(job))
                    }
                } else {
                    state
                }
            if (!internalState.compareAndSet(state, updatedState)) continue

            return
        }
    }

    /**
     * Each page is requested with the given cursor and 40 items per page. Statuses 400, 403 and
     * 404 are thrown as CommonThrowable errors, and runCatching turns them into a failure. That
     * failure, like a transport error, goes to onFailure, which records it against the same
     * cursor.
     */
    private suspend fun loadPage(
        next: String?,
        request: MembersRequestBuilder
    ): Result<Result<MembersApi.MembersResponseStatus>> = coroutineScope {
        val params = request.build().value
            .copy(
                cursor = next,
                perPage = 40
            )

        runCatching {
            ZalsanexAPIManager.shared().membersAPI.members(params)
                .also { memberResponse ->
                    if (memberResponse.isSuccess) {
                        when (val response = memberResponse.getOrThrow()) {
                            is MembersApi.MembersResponseStatus._200 -> {
                                // Statuses are fetched before the retry loop, so a failed
                                // compareAndSet repeats only the cheap state merge and not the
                                // network calls. Members and their statuses also appear in the
                                // same emission.
                                val following = fetchFollowingStatuses(response.value.items)

                                while (true) {
                                    val state = internalState.value

                                    // handleSuccess gets both the cursor this page was requested
                                    // with and the server's next cursor and item count. Adding the
                                    // list of pairs to the map replaces the entries for ids that
                                    // were already known, so reloaded members get their fresh
                                    // status.
                                    val updatedState = state.copy(
                                        members = state.members.handleSuccess(
                                            next,
                                            response.value.items,
                                            response.value.next,
                                            response.value.itemCount
                                        ),
                                        following = state.following + following
                                    )
                                    if (!internalState.compareAndSet(state, updatedState)) continue

                                    break
                                }
                            }
                            is MembersApi.MembersResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                            is MembersApi.MembersResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                            is MembersApi.MembersResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                        }
                    } else {
                        // A failed request triggers a system status check before the error is rethrown
                        memberResponse.exceptionOrNull()?.let {
                            // The system status check runs before the original exception is
                            // rethrown. The outer runCatching then still routes that exception to
                            // the error handling below.
                            SystemStatusManager.checkStatus()
                            throw it
                        }
                    }
                }
        }
            .onFailure { throwable ->
                Log.w(TAG, "Error loading members".withError(throwable))

                while (true) {
                    val state = internalState.value

                    val updatedState = state.copy(
                        members = state.members.handleError(next, throwable)
                    )
                    if (!internalState.compareAndSet(state, updatedState)) continue

                    break
                }
            }
    }

    /**
     * One async call is made per member, so a 40-item page issues 40 relationship requests at the
     * same time. awaitAll keeps page order, and an empty page makes no requests. fetchRelationship
     * turns its failures into null, so a single failing lookup does not fail the whole page.
     */
    private suspend fun fetchFollowingStatuses(memberPage: List<MemberSummary>): List<Pair<String, Boolean?>> {
        return coroutineScope {
            memberPage
                .map { member ->
                    async {
                        member.id to fetchRelationship(member)?.following
                    }
                }
                .awaitAll()
        }
    }

    /**
     * Any failure, including a 404 or a transport error, is logged at debug level and becomes
     * null. That null leaves the member's status unknown instead of breaking the page.
     */
    private suspend fun fetchRelationship(member: MemberSummary): MemberRelationship? {
        return runCatching {
            ZalsanexAPIManager.shared().membersAPI.relationship(member.id)
                .also {
                    if (!it.isSuccess) {
                        it.exceptionOrNull()?.let { throwable ->
                            SystemStatusManager.checkStatus()
                            throw throwable
                        }
                    }
                }
                .getOrThrow()
                .let {
                    when (it) {
                        is MembersApi.RelationshipResponseStatus._200 -> it.value
                        is MembersApi.RelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(it.value)
                    }
                }
        }.onFailure {
            Log.d(TAG, "Error fetching relationship for member ${member.id}".withError(it))
        }.getOrNull()
    }

    /**
     * State changes only after the server confirms the change, and it stores the following value
     * the server returned rather than the requested one. If the update fails, nothing changes and
     * no event is logged.
     */
    fun followMember(memberId: String, follow: Boolean) {
        val request = MemberRelationshipUpdateRequest(following = follow)

        viewModelScope.launch {
            val result = updateMemberRelationship(memberId, request)?.let { updateResponse ->
                withContext(Dispatchers.Default) {
                    while (true) {
                        val state = internalState.value

                        val updatedFollowList = state.following.toMutableMap()
                        updatedFollowList[memberId] = updateResponse.following
                        val updatedState = state.copy(following = updatedFollowList)
                        if (!internalState.compareAndSet(state, updatedState)) continue

                        break
                    }
                }
                updateResponse.following
            } ?: return@launch

            // The tracking event follows the server-reported value, so asking to follow but
            // getting back false logs Unfollow.
            when (result) {
                true -> TrackEvent.Member.Follow(memberId).log()
                false -> TrackEvent.Member.Unfollow(memberId).log()
            }
        }
    }

    /**
     * This works the same way as fetchRelationship, but logs its failures as warnings. On a 200
     * response it returns the relationship from the response's data field.
     */
    private suspend fun updateMemberRelationship(memberId: String, body: MemberRelationshipUpdateRequest): MemberRelationship? {
        return runCatching {
            ZalsanexAPIManager.shared().membersAPI.updateRelationship(memberId, body)
                .also {
                    if (!it.isSuccess) {
                        it.exceptionOrNull()?.let { throwable ->
                            SystemStatusManager.checkStatus()
                            throw throwable
                        }
                    }
                }
                .getOrThrow()
                .let {
                    when (it) {
                        is MembersApi.UpdateRelationshipResponseStatus._200 -> it.value.data
                        is MembersApi.UpdateRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(it.value)
                    }
                }
        }.onFailure {
            Log.w(TAG, "Error updating member relationship".withError(it))
        }.getOrNull()
    }
}
