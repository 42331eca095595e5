/*
 * Loads one member's profile for a screen. Setting an id starts parallel requests for the member,
 * their statistics and their recent log entries, plus the viewer's relationship when signed in.
 * Each result goes to its own state flow, and a combined snapshot is built last. Failures become
 * events on a channel that the UI collects as a flow. Stories are fetched in a separate launch, so
 * they can arrive after the snapshot. Follow changes write the returned relationship into both the
 * relationship flow and the snapshot.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.StoriesSort
import com.zalsanex.api.model.StoriesWhere
import com.zalsanex.api.model.StorySummary
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.summarise
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MemberProfileViewModel : ViewModel() {

    companion object {
        private const val TAG = "Member Profile VM"
    }

    /**
     * Snapshot of one completed load. A null field means that request failed; the relationship is
     * also null when it was never requested because the viewer is signed out. logEntries holds the
     * items of the log entries response.
     */
    data class MemberResults(val member: Member?,
                             val memberStatistics: MemberStatistics?,
                             val logEntries: List<FilmLogEntry>?,
                             val memberRelationship: MemberRelationship?)

    /**
     * One-shot signals for the UI. MemberRelationshipUpdateFailed carries the following value that
     * was requested, not the state currently held.
     */
    sealed interface Event {
        data class ShowActionSheet(val memberSummary: MemberSummary,
                                   val memberRelationship: MemberRelationship?,
                                   val isMe: Boolean) : Event
        data class MemberLoadFailed(val error: Throwable) : Event
        data class MemberRelationshipUpdateFailed(val error: Throwable,
                                                  val following: Boolean) : Event
    }

    private var _memberId: String? = null
    /**
     * Loads only when the id differs from the stored one, so calling again with the same id does
     * not refetch; use reload for that. A blank id is still stored, but loadContent ignores it.
     */
    fun setMemberId(memberId: String) {
        if (memberId != _memberId) {
            _memberId = memberId
            this.loadContent(memberId)
        }
    }
    val memberId: String?
        get() = _memberId

    /**
     * Stays null until the first load finishes its awaits, and is replaced whole on each load.
     */
    internal val _memberResults = MutableStateFlow<MemberResults?>(null)
    val memberResults = _memberResults.asStateFlow()

    internal val _member = MutableStateFlow<Member?>(null)
    val member = _member.asStateFlow()
    /**
     * Each call wraps the same state flow in a new LiveData.
     */
    fun member(): LiveData<Member?> {
        return this._member.asLiveData()
    }

    internal val _memberStatistics = MutableStateFlow<MemberStatistics?>(null)
    /**
     * Emits nothing until both the member and the statistics are non-null. After that, a change in
     * either one emits a new pair holding the latest of both. For example, if statistics arrive
     * first, the first pair appears only once the member is set.
     */
    val memberStatistics: Flow<Pair<Member, MemberStatistics>> =
        member.filterNotNull().combine(
            _memberStatistics.filterNotNull()
        ) { member: Member, statistics: MemberStatistics ->
            Pair(member, statistics)
        }

    internal val _memberRelationship = MutableStateFlow<MemberRelationship?>(null)
    val memberRelationship = _memberRelationship.asStateFlow()

    /**
     * Starts as an empty list rather than null, so "not loaded" and "no entries" look the same
     * here.
     */
    internal val _recentActivities = MutableStateFlow(emptyList<FilmLogEntry>())
    val recentActivities = _recentActivities.asStateFlow()

    internal val _stories = MutableStateFlow(emptyList<StorySummary>())
    val stories = _stories.asLiveData()

    internal val _fourFavorites = MutableStateFlow(emptyList<FilmContext.FourFavorite>())
    val fourFavorites = _fourFavorites.asStateFlow()

    internal val _pinnedReviews = MutableStateFlow(emptyList<FilmLogEntry>())
    val pinnedReviews = _pinnedReviews.asStateFlow()

    /**
     * Built with the default capacity, which is rendezvous. Each send suspends until a collector
     * takes the event. With receiveAsFlow, each event reaches only one collector.
     */
    internal val _events = Channel<Event>()
    val events = _events.receiveAsFlow()

    /**
     * Does nothing when no id has been set. Otherwise it refetches, even though the id is
     * unchanged.
     */
    fun reload() {
        this._memberId?.let {
            this.loadContent(it)
        }
    }

    /**
     * A 200 response becomes success and a 404 becomes a NotFound failure. A transport failure
     * calls SystemStatusManager.checkStatus before it is passed on as a failure.
     */
    private suspend fun asyncMember(memberId: String): Result<Member> {
        val membersAPI = ZalsanexAPIManager.shared().membersAPI

        val response = membersAPI.getMemberDetails(memberId)

        return response.fold(
            onSuccess = { status ->
                when (status) {
                    is MembersApi.GetMemberDetailsResponseStatus._200 -> Result.success(status.value)
                    is MembersApi.GetMemberDetailsResponseStatus._404 -> Result.failure(
                        CommonThrowable.NotFound(
                            status.value
                        )
                    )
                }
            },
            onFailure = { ex ->
                SystemStatusManager.checkStatus()
                Result.failure(ex)
            }
        )
    }

    /**
     * Same mapping as asyncMember, applied to the statistics endpoint.
     */
    private suspend fun asyncMemberStatistics(memberId: String): Result<MemberStatistics> {
        val membersAPI = ZalsanexAPIManager.shared().membersAPI

        val response = membersAPI.getMemberStatistics(memberId)

        return response.fold(
            onSuccess = { status ->
                when (status) {
                    is MembersApi.GetMemberStatisticsResponseStatus._200 -> Result.success(status.value)
                    is MembersApi.GetMemberStatisticsResponseStatus._404 -> Result.failure(
                        CommonThrowable.NotFound(
                            status.value
                        )
                    )
                }
            },
            onFailure = { ex ->
                SystemStatusManager.checkStatus()
                Result.failure(ex)
            }
        )
    }

    /**
     * Requests at most six log entries owned by this member, excluding drafts. The 400, 403 and
     * 404 statuses each become the matching CommonThrowable failure.
     */
    private suspend fun asyncLogEntries(memberId: String): Result<LogEntriesResponse> {
        val logEntriesAPI = ZalsanexAPIManager.shared().logEntriesAPI

        val queryParams = LogEntriesApi.GetLogEntriesQueryParams(
            perPage = 6,
            where = setOf(LogEntryWhereClause.NoDrafts),
            member = memberId,
            memberRelationship = ReviewMemberRelationship.Owner
        )

        val response = logEntriesAPI.getLogEntries(queryParams)

        return response.fold(
            onSuccess = { status ->
                when (status) {
                    is LogEntriesApi.GetLogEntriesResponseStatus._200 -> Result.success(status.value)
                    is LogEntriesApi.GetLogEntriesResponseStatus._400 -> Result.failure(
                        CommonThrowable.BadRequest(
                            status.value
                        )
                    )
                    is LogEntriesApi.GetLogEntriesResponseStatus._403 -> Result.failure(
                        CommonThrowable.Forbidden(
                            status.value
                        )
                    )
                    is LogEntriesApi.GetLogEntriesResponseStatus._404 -> Result.failure(
                        CommonThrowable.NotFound(
                            status.value
                        )
                    )
                }
            },
            onFailure = { ex ->
                SystemStatusManager.checkStatus()
                Result.failure(ex)
            }
        )
    }

    /**
     * Fetches the relationship between the signed-in viewer and this member. loadContent calls it
     * only when someone is logged in.
     */
    private suspend fun asyncMemberRelationship(memberId: String): Result<MemberRelationship> {
        val membersAPI = ZalsanexAPIManager.shared().membersAPI

        val response = membersAPI.relationship(memberId)

        return response.fold(
            onSuccess = { status ->
                when (status) {
                    is MembersApi.RelationshipResponseStatus._200 -> Result.success(status.value)
                    is MembersApi.RelationshipResponseStatus._404 -> Result.failure(
                        CommonThrowable.NotFound(
                            status.value
                        )
                    )
                }
            },
            onFailure = { ex ->
                SystemStatusManager.checkStatus()
                Result.failure(ex)
            }
        )
    }

    private fun loadContent(memberId: String) {

        // A blank id returns before any request is made, and all previously loaded values stay as
        // they were.
        if (memberId.isBlank()) {
            return
        }
        Log.d(TAG, "Loading member - $memberId")

        // Each async starts at once, so all the requests run concurrently. The launch below awaits
        // them in a fixed order.
        val memberPromise = viewModelScope.async {
            asyncMember(memberId)
        }
        val statisticsPromise = viewModelScope.async {
            asyncMemberStatistics(memberId)
        }
        val recentActivitiesPromise = viewModelScope.async {
            asyncLogEntries(memberId)
        }
        // The relationship can only be fetched for a signed-in member
        val relationshipPromise = if (CurrentMemberManager.loggedIn()) {
            viewModelScope.async {
                asyncMemberRelationship(memberId)
            }
        } else {
            null
        }

        // Results are applied in this order: member, statistics, log entries, favorites,
        // relationship, stories, snapshot. Every failure send suspends until an event collector
        // receives it, so the steps after it wait until then.
        this.viewModelScope.launch {
            coroutineScope {
                val member = memberPromise.await()
                // On failure _member is not cleared, so it keeps whatever member an earlier load
                // set.
                member.fold(
                    onSuccess = {
                        _member.value = it
                    },
                    onFailure = {
                        _events.send(Event.MemberLoadFailed(it))
                    }
                )

                // Awaited only after the member step, even though this request may have finished
                // first.
                val statistics = statisticsPromise.await()
                statistics.fold(
                    onSuccess = {
                        _memberStatistics.value = it
                    },
                    onFailure = {
                        _events.send(Event.MemberLoadFailed(it))
                    }
                )

                val recentActivities = recentActivitiesPromise.await()
                recentActivities.fold(
                    onSuccess = {
                        _recentActivities.value = it.items
                    },
                    onFailure = {
                        _events.send(Event.MemberLoadFailed(it))
                    }
                )

                // The list index becomes the position; three favorite films give positions 0, 1
                // and 2. The result is null when the member request failed or favoriteFilms is
                // null.
                val fourFavorites =
                    member.getOrNull()?.favoriteFilms?.mapIndexed { position, favoriteFilm ->
                        FilmContext.FourFavorite(
                            filmSummary = favoriteFilm,
                            position = position
                        )
                    }
                // Null favorites leave the previous list in place instead of emptying it.
                if (fourFavorites != null) {
                    _fourFavorites.value = fourFavorites
                }

                // When signed out, the relationship is null and no event is sent. A failed fetch
                // sends MemberLoadFailed and also yields null.
                val relationship = if (relationshipPromise != null) {
                    val awaitedRelationship = relationshipPromise.await()
                    awaitedRelationship.fold(
                        onSuccess = { it },
                        onFailure = {
                            _events.send(Event.MemberLoadFailed(it))
                            null
                        }
                    )
                } else {
                    null
                }
                // A null relationship leaves the flow's earlier value, but the snapshot below
                // still records null.
                if (relationship != null) {
                    _memberRelationship.value = relationship
                }
                // Stories load for every viewer, signed in or not.
                loadRecentStories(memberId)

                // Set last, after every await. It uses getOrNull, so failed parts are null here
                // even when the separate flows still hold older values.
                _memberResults.value = MemberResults(
                    member = member.getOrNull(),
                    memberStatistics = statistics.getOrNull(),
                    logEntries = recentActivities.getOrNull()?.items,
                    memberRelationship = relationship
                )
            }
        }
    }

    /**
     * Asks for the five most recently published stories of the member. The work runs in its own
     * launch, so the caller returns without waiting. The 400 and 404 statuses are reported as
     * MemberLoadFailed, the same event the profile requests use.
     */
    internal fun loadRecentStories(memberId: String) {

        val queryParams = StoriesApi.StoriesQueryParams(
            perPage = 5,
            sort = StoriesSort.WhenPublishedLatestFirst,
            member = memberId,
            where = setOf(StoriesWhere.Published)
        )

        this.viewModelScope.launch {
            val storiesAPI = ZalsanexAPIManager.shared().storiesAPI

            storiesAPI.stories(queryParams).fold(
                onSuccess = { response ->
                    when (response) {
                        is StoriesApi.StoriesResponseStatus._200 -> {
                            // Replaces the list. The error branches leave the previous stories
                            // untouched.
                            _stories.value = response.value.items
                        }
                        is StoriesApi.StoriesResponseStatus._400 -> {
                            _events.send(Event.MemberLoadFailed(CommonThrowable.BadRequest(response.value)))
                        }
                        is StoriesApi.StoriesResponseStatus._404 -> {
                            _events.send(Event.MemberLoadFailed(CommonThrowable.NotFound(response.value)))
                        }
                    }
                },
                onFailure = { error ->
                    SystemStatusManager.checkStatus()
                    _events.send(Event.MemberLoadFailed(error))
                }
            )
        }
    }

    /**
     * Does nothing until an id is set. Local state is not changed when the request is sent; only a
     * 200 response replaces it, using the relationship in response.value.data.
     */
    fun setFollowingState(following: Boolean) {
        val memberId = this._memberId ?: return
        val request = MemberRelationshipUpdateRequest(
            following = following,
        )

        this.viewModelScope.launch {
            val membersAPI = ZalsanexAPIManager.shared().membersAPI

            membersAPI.updateRelationship(memberId, request).fold(
                onSuccess = { response ->
                    when (response) {
                        is MembersApi.UpdateRelationshipResponseStatus._200 -> {
                            this@MemberProfileViewModel.updateMemberRelationship(response.value.data)
                        }
                        is MembersApi.UpdateRelationshipResponseStatus._404 -> {
                            // Failures carry the requested following value. The held relationship
                            // still shows the state from before the request.
                            this@MemberProfileViewModel._events.send(
                                Event.MemberRelationshipUpdateFailed(
                                    error = CommonThrowable.NotFound(response.value),
                                    following = following,
                                )
                            )
                        }
                    }
                },
                onFailure = { error ->
                    SystemStatusManager.checkStatus()

                    this@MemberProfileViewModel._events.send(
                        Event.MemberRelationshipUpdateFailed(
                            error = error,
                            following = following,
                        )
                    )
                }
            )
        }
    }

    /**
     * The snapshot is copied only if one exists, because copy on null yields null. The
     * relationship flow is set either way, so the two can differ before the first load completes.
     */
    fun updateMemberRelationship(memberRelationship: MemberRelationship) {
        this._memberResults.update {
            it?.copy(
                memberRelationship = memberRelationship
            )
        }
        // update with a constant simply replaces the value.
        this._memberRelationship.update { memberRelationship }
    }

    /**
     * Sends the event only when both a member and a relationship are loaded. When no relationship
     * was ever fetched, for example for a signed-out viewer, nothing is sent. isMe compares the
     * loaded member's id with CurrentMemberManager.memberId.
     */
    fun showMemberActionSheet() {
        this.member.value?.summarise()?.let { memberSummary ->
            this.memberRelationship.value?.let { memberRelationship ->
                val event = Event.ShowActionSheet(
                    memberSummary = memberSummary,
                    memberRelationship = memberRelationship,
                    isMe = this.member.value?.id ==
                        CurrentMemberManager.memberId
                )
                // Sent from a coroutine because a send on the rendezvous channel suspends until a
                // collector receives it.
                this.viewModelScope.launch {
                    this@MemberProfileViewModel._events.send(event)
                }
            }
        }
    }
}
