/*
 * Loads one member's profile and exposes it as state for a screen. setMemberId or reload calls
 * loadContent, which starts the member, statistics, log-entries and, when logged in, relationship
 * requests concurrently on viewModelScope. It publishes the results to the state flows only if
 * every request succeeded; otherwise it logs the error and emits MemberLoadFailed through
 * viewEvents, leaving earlier state as it was. The private async helpers turn each typed API
 * response into a Result, mapping non-200 statuses to CommonThrowable failures and calling
 * SystemStatusManager.checkStatus on transport failures. setFollowingState and
 * updateMemberRelationship change the relationship after loading, and members with status Hq also
 * get their recent stories fetched.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.LogEntry
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.StoriesSort
import com.zalsanex.api.model.StoriesWhere
import com.zalsanex.api.model.StorySummary
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.CurrentMemberManager
import io.reactivex.Observable
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MemberProfileViewModel : ViewModel() {
    /**
     * Null until setMemberId is called; while it is null, reload and setFollowingState return
     * without doing anything.
     */
    private var _memberId: String? = null

    /**
     * Snapshot of one fully successful load; memberRelationship is null when the load ran while
     * logged out.
     */
    data class MemberResults(
        val member: Member?,
        val memberStatistics: MemberStatistics?,
        val logEntries: List<LogEntry>?,
        val memberRelationship: MemberRelationship?
    )

    /**
     * Stays null until the first successful load, so updateMemberRelationship has nothing to copy
     * into before then.
     */
    private val _memberResults = MutableStateFlow<MemberResults?>(null)
    val memberResults = _memberResults.asStateFlow()

    private val _member = MutableStateFlow<Member?>(null)
    val member = _member.asStateFlow()
    private val _memberStatistics = MutableStateFlow<MemberStatistics?>(null)
    /**
     * Emits a pair only once both member and statistics are non-null, and null before that;
     * Eagerly starts collecting at construction, so subscribers first see the null initial value.
     */
    val memberWithStatistics = combine(_member, _memberStatistics) { member, statistics ->
        if (member == null || statistics == null) {
            null
        } else {
            Pair(member, statistics)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _memberRelationship = MutableStateFlow<MemberRelationship?>(null)
    val memberRelationship = _memberRelationship.asStateFlow()

    private val _recentActivities = MutableStateFlow<List<LogEntry>>(emptyList())
    val recentActivities = _recentActivities.asStateFlow()

    /**
     * Has no initial value and is only set for Hq members after a 200 stories response.
     */
    private val _stories = MutableLiveData<List<StorySummary>>()
    val stories: LiveData<List<StorySummary>> = _stories

    private val _fourFavorites = MutableStateFlow<List<FilmContext.FourFavorite>>(emptyList())
    val fourFavorites = _fourFavorites.asStateFlow()

    private val _pinnedReviews = MutableStateFlow<List<LogEntry>>(emptyList())
    val pinnedReviews = _pinnedReviews.asStateFlow()

    /**
     * A PublishRelay holds nothing for later subscribers, so events emitted while no one is
     * subscribed are not replayed.
     */
    private val _viewEvents = PublishRelay.create<MemberProfileViewEvent>()
    val viewEvents: Observable<MemberProfileViewEvent> = _viewEvents

    /**
     * Each call wraps the same _member flow in a new LiveData.
     */
    fun member(): LiveData<Member?> {
        return _member.asLiveData()
    }

    /**
     * Unlike setMemberId, this reloads even when the id is unchanged.
     */
    fun reload() {
        _memberId?.let {
            loadContent(it)
        }
    }

    val memberId get() = _memberId

    /**
     * On a 200 response the relationship returned by the server replaces the current one; on a 404
     * or a transport failure, MemberRelationshipUpdateFailed carries the requested following
     * value.
     */
    fun setFollowingState(following: Boolean) {
        val memberId = _memberId ?: return
        viewModelScope.launch {
            ZalsanexAPIManager.shared().membersAPI.updateRelationship(
                memberId,
                MemberRelationshipUpdateRequest(
                    following = following
                ),
                true,
            ).onSuccess {
                when (it) {
                    is MembersApi.UpdateRelationshipResponseStatus._200 -> {
                        // Only _memberRelationship changes here; memberResults keeps the
                        // relationship from the last load.
                        _memberRelationship.update { _ -> it.value.data }

                        if (following) {
                            TrackEvent.Member.Follow(memberId).log()
                        } else {
                            TrackEvent.Member.Unfollow(memberId).log()
                        }
                    }

                    is MembersApi.UpdateRelationshipResponseStatus._404 -> {
                        Log.w(TAG, "Update relationship failed".withError(it.value))
                        _viewEvents.accept(
                            MemberRelationshipUpdateFailed(
                                CommonThrowable.NotFound(it.value),
                                following
                            )
                        )
                    }
                }
            }.onFailure {
                // Transport failures, unlike the 404 status, also trigger a system status check.
                SystemStatusManager.checkStatus()

                Log.w(TAG, "Update relationship failed".withError(it))
                _viewEvents.accept(MemberRelationshipUpdateFailed(it, following))
            }
        }
    }

    /**
     * Setting the same id again does nothing, so repeated calls do not refetch; use reload to
     * force a refetch.
     */
    fun setMemberId(memberId: String) {
        if (_memberId != memberId) {
            _memberId = memberId
            loadContent(memberId)
        }
    }

    /**
     * Applies a relationship obtained elsewhere to both flows; if no load has finished,
     * _memberResults is null and copy on null leaves it null.
     */
    fun updateMemberRelationship(memberRelationship: MemberRelationship) {
        _memberResults.update {
            it?.copy(memberRelationship = memberRelationship)
        }
        _memberRelationship.update { memberRelationship }
    }

    /**
     * Asks for at most 6 log entries where the member is the owner; the 400, 403 and 404 statuses
     * each become a matching CommonThrowable failure.
     */
    private suspend fun asyncLogEntries(memberId: String): Result<LogEntriesResponse> {
        val output = ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(
            LogEntriesApi.GetLogEntriesQueryParams(
                member = memberId,
                memberRelationship = ReviewMemberRelationship.Owner,
                perPage = 6
            )
        )

        // A successful call still has to be split by status code, so only the 200 case yields a
        // success Result.
        return output.fold(
            onSuccess = {
                when (it) {
                    is LogEntriesApi.GetLogEntriesResponseStatus._200 -> {
                        Result.success(it.value)
                    }

                    is LogEntriesApi.GetLogEntriesResponseStatus._400 -> {
                        Result.failure(CommonThrowable.BadRequest(it.value))
                    }

                    is LogEntriesApi.GetLogEntriesResponseStatus._403 -> {
                        Result.failure(CommonThrowable.Forbidden(it.value))
                    }

                    is LogEntriesApi.GetLogEntriesResponseStatus._404 -> {
                        Result.failure(CommonThrowable.NotFound(it.value))
                    }
                }
            },

            onFailure = {
                SystemStatusManager.checkStatus()
                Result.failure(it)
            }
        )
    }


    /**
     * Returns the member on 200 and a NotFound failure on 404; transport errors pass through after
     * the status check.
     */
    private suspend fun asyncMember(memberId: String): Result<Member> {
        val output = ZalsanexAPIManager.shared().membersAPI.getMemberDetails(memberId)
        return output.fold(
            onSuccess = {
                when (it) {
                    is MembersApi.GetMemberDetailsResponseStatus._200 -> {
                        Result.success(it.value)
                    }

                    is MembersApi.GetMemberDetailsResponseStatus._404 -> {
                        Result.failure(CommonThrowable.NotFound(it.value))
                    }
                }
            },
            onFailure = {
                SystemStatusManager.checkStatus()
                Result.failure(it)
            }
        )
    }

    /**
     * Same mapping as asyncMember, for the relationship between the current user and this member.
     */
    private suspend fun asyncMemberRelationship(memberId: String): Result<MemberRelationship> {
        val output = ZalsanexAPIManager.shared().membersAPI.relationship(memberId)

        return output.fold(
            onSuccess = {
                when (it) {
                    is MembersApi.RelationshipResponseStatus._200 -> {
                        Result.success(it.value)
                    }

                    is MembersApi.RelationshipResponseStatus._404 -> {
                        Result.failure(CommonThrowable.NotFound(it.value))
                    }
                }
            },
            onFailure = {
                SystemStatusManager.checkStatus()
                Result.failure(it)
            }
        )
    }


    /**
     * Same mapping as asyncMember, for the member's statistics.
     */
    private suspend fun asyncMemberStatistics(memberId: String): Result<MemberStatistics> {
        val output =
            ZalsanexAPIManager.shared().membersAPI.getMemberStatistics(memberId)

        return output.fold(
            onSuccess = {
                when (it) {
                    is MembersApi.GetMemberStatisticsResponseStatus._200 -> {
                        Result.success(it.value)
                    }

                    is MembersApi.GetMemberStatisticsResponseStatus._404 -> {
                        Result.failure(CommonThrowable.NotFound(it.value))
                    }
                }
            },

            onFailure = {
                SystemStatusManager.checkStatus()
                Result.failure(it)
            }
        )
    }

    private fun loadContent(memberId: String) {
        // A blank id starts no requests and emits no event.
        if (memberId.isBlank()) { return } // sanity check

        Log.d(TAG, "Loading member - ${memberId}")

        // All async requests start before any await, so they run concurrently and the total wait
        // is roughly that of the slowest one.
        val memberRequest = viewModelScope.async {
            asyncMember(memberId)
        }

        val memberStatisticsRequest = viewModelScope.async {
            asyncMemberStatistics(memberId)
        }

        val memberLogEntries = viewModelScope.async {
            asyncLogEntries(memberId)
        }

        // Relationship data is only available to a logged-in member
        val memberRelationship =
            if (CurrentMemberManager.loggedIn()) {
                // When logged out this Deferred is null, no relationship request is made, and the
                // relationship flow keeps its value.
                viewModelScope.async {
                    asyncMemberRelationship(memberId)
                }
            } else null

        // Failures are checked in a fixed order (member, statistics, log entries, relationship)
        // and only the first one is reported; for example, if statistics and log entries both
        // fail, only the statistics error is emitted and nothing is published.
        viewModelScope.launch {
            val memberOutput = memberRequest.await()
            val memberStatisticsOutput = memberStatisticsRequest.await()
            val memberLogEntriesOutput = memberLogEntries.await()
            val memberRelationshipOutput = memberRelationship?.await()

            if (memberOutput.isFailure) {
                // The non-null assertion holds because isFailure was just checked.
                val error = memberOutput.exceptionOrNull()!!

                Log.w(TAG, "Request to fetch member data failed".withError(error))
                _viewEvents.accept(MemberLoadFailed(error))
                return@launch
            }

            if (memberStatisticsOutput.isFailure) {
                val error = memberStatisticsOutput.exceptionOrNull()!!

                Log.w(TAG, "Request to fetch member statistics data failed".withError(error))
                _viewEvents.accept(MemberLoadFailed(error))
                return@launch
            }

            if (memberLogEntriesOutput.isFailure) {
                val error = memberLogEntriesOutput.exceptionOrNull()!!

                Log.w(TAG, "Request to fetch member log entries data failed".withError(error))
                _viewEvents.accept(MemberLoadFailed(error))
                return@launch
            }

            // The comparison with true treats a skipped relationship request (null) as no failure.
            if (memberRelationshipOutput?.isFailure == true) {
                val error = memberRelationshipOutput.exceptionOrNull()!!

                Log.w(TAG, "Request to fetch member relationship data failed".withError(error))
                _viewEvents.accept(MemberLoadFailed(error))
                return@launch
            }

            // None of these can throw, because every failure case has already returned.
            val member = memberOutput.getOrThrow()
            val memberStatistics = memberStatisticsOutput.getOrThrow()
            val recentActivities = memberLogEntriesOutput.getOrThrow()
            val memberRelationship = memberRelationshipOutput?.getOrThrow()

            // The combined snapshot is written before the separate flows, so its collectors may
            // run before the individual flows change.
            _memberResults.update {
                MemberResults(
                    member = member,
                    memberStatistics = memberStatistics,
                    logEntries = recentActivities.items,
                    memberRelationship = memberRelationship,
                )
            }
            _member.update { member }
            _memberStatistics.update { memberStatistics }
            _recentActivities.update { recentActivities.items }
            // A null relationship (logged out) keeps the previous value instead of clearing it.
            _memberRelationship.update { memberRelationship ?: it }
            if (member.memberStatus != MemberStatus.Hq) {
                // Each favourite gets its position from mapIndexed, so the first film has index 0;
                // null favoriteFilms keeps the previous list, and Hq members never update this
                // list.
                _fourFavorites.update { member.favoriteFilms?.mapIndexed { i, f -> FilmContext.FourFavorite(f, i) } ?: it }
            }
            // Null pinnedReviews leaves the previous pinned list in place.
            member.pinnedReviews?.let { pinned -> _pinnedReviews.update { pinned } }
            if (member.memberStatus == MemberStatus.Hq) {
                // Stories are fetched only after everything else has been published, in a separate
                // coroutine that this load does not wait for.
                loadRecentStories(memberId)
            }

            Log.d(TAG, "Member loaded - $memberId")
        }
    }

    /**
     * Requests at most 5 published stories, newest first; only a 200 response changes _stories,
     * while 400, 404 and transport failures are logged and leave it unchanged.
     */
    private fun loadRecentStories(memberId: String) {
        viewModelScope.launch {
            ZalsanexAPIManager.shared().storiesAPI.stories(
                StoriesApi.StoriesQueryParams(
                    member = memberId,
                    sort = StoriesSort.WhenPublishedLatestFirst,
                    where = setOf(StoriesWhere.Published),
                    perPage = 5,
                )
            ).onSuccess {
                when(it) {
                    is StoriesApi.StoriesResponseStatus._200 -> {
                        // Assigning value directly relies on viewModelScope running on the main
                        // thread, as LiveData requires.
                        _stories.value = it.value.items
                    }
                    is StoriesApi.StoriesResponseStatus._400 -> {
                        Log.w(TAG, "Get stories failed".withError(it.value))
                    }
                    is StoriesApi.StoriesResponseStatus._404 -> {
                        Log.w(TAG, "Get stories failed".withError(it.value))
                    }
                }
            }.onFailure {
                SystemStatusManager.checkStatus()

                Log.w(TAG, "Get stories failed".withError(it))
            }
        }
    }


    companion object {
        private const val TAG = "Member Profile VM"
    }
}
