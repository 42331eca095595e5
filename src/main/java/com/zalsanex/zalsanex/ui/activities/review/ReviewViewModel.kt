/*
 * Loads one review by its id and exposes the review, its statistics and the signed-in member's
 * relationship to it, and sends like, subscribe, block and comment-policy changes back through the
 * shared API manager. Setting logEntryId to a new value starts loadContent, which fetches the
 * entry, the statistics and, when signed in, the relationship at the same time, applies them in
 * that order, then fetches liked reviews. Most results are written both to their own LiveData and
 * into the combined ReviewResults state flow. Failures are logged and, for most calls, also pushed
 * to the viewEvents relay, while block results for commenters arrive through eventLiveData.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.LogEntry
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.ReviewRelationship
import com.zalsanex.api.model.ReviewRelationshipUpdateRequest
import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.asNullable
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import io.reactivex.Observable
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReviewViewModel : ViewModel() {

    /**
     * The handled flag is mutable so an observer can mark an event as consumed, because LiveData
     * hands its last value again to each new observer.
     */
    sealed class Event(var handled: Boolean)
    /**
     * isBlocked holds the state the caller passed before the toggle, not the new state:
     * blockCommentMember(id, false) sends blocking = true and posts MemberBlocked(id, false).
     */
    data class MemberBlocked(val id: String, val isBlocked: Boolean) : Event(false)

    internal val mutableEventLiveData = MutableLiveData<Event>()
    val eventLiveData: LiveData<Event> = mutableEventLiveData

    /**
     * Null until a review loads. loadContent seeds it from the owner's relationship, and
     * blockMember replaces it with the relationship the server returns.
     */
    internal val memberOwnerRelationshipFlow = MutableStateFlow<MemberRelationship?>(null)
    val memberOwnerRelationshipLiveData = memberOwnerRelationshipFlow.asLiveData()

    data class ReviewResults(
        val logEntry: LogEntry?,
        val statistics: ReviewStatistics?,
        val reviewRelationship: ReviewRelationship?
    )

    /**
     * Each field stays null until its request succeeds. Every update copies the current value and
     * swaps one field, so the other fields keep their earlier results.
     */
    internal val _reviewResults = MutableStateFlow(ReviewResults(null, null, null))
    private val reviewResultsLiveData = _reviewResults.asLiveData()

    /**
     * Per-piece mirrors of the combined state. translateReview writes only _reviewResults, so
     * after a translation _logEntry still holds the entry from the last load.
     */
    internal val _reviewStatistics = MutableLiveData<ReviewStatistics?>()
    internal val _reviewRelationship = MutableLiveData<ReviewRelationship?>()
    internal val _logEntry = MutableLiveData<LogEntry?>()

    /**
     * Set only by fetchLikedReviews. A failed request leaves the previous list in place.
     */
    internal val _likedReviews = MutableLiveData<List<LogEntry>?>()
    val likedReviews: LiveData<List<LogEntry>?> = _likedReviews

    /**
     * A PublishRelay delivers only to observers subscribed at that moment, so a failure emitted
     * while nothing is subscribed is lost.
     */
    internal val _viewEvents: PublishRelay<ReviewViewEvent> = PublishRelay.create()
    val viewEvents: Observable<ReviewViewEvent> = _viewEvents

    /**
     * Maps the typed response to a Result: 200 gives the entry, 404 gives NotFound and 400 gives
     * BadRequest. A failed call triggers SystemStatusManager.checkStatus before the failure is
     * returned. preferredLanguage is passed through as given.
     */
    private suspend fun asyncLogEntry(logEntryId: String, preferredLanguage: String? = null): Result<LogEntry> {
        return ZalsanexAPIManager.shared().logEntriesAPI.getLogEntry(logEntryId, preferredLanguage)
            .fold(
                onSuccess = {
                    when (it) {
                        is LogEntriesApi.GetLogEntryResponseStatus._200 -> Result.success(it.value)
                        is LogEntriesApi.GetLogEntryResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(it.value))
                        is LogEntriesApi.GetLogEntryResponseStatus._400 -> Result.failure(CommonThrowable.BadRequest(it.value))
                    }
                },
                onFailure = {
                    SystemStatusManager.checkStatus()
                    Result.failure<LogEntry>(it)
                }
            )
    }

    /**
     * 200 gives the relationship, 403 gives Forbidden and 404 gives NotFound. A transport failure
     * also runs the status check.
     */
    private suspend fun asyncLogEntryRelationship(logEntryId: String): Result<ReviewRelationship> {
        return ZalsanexAPIManager.shared().logEntriesAPI.myRelationshipToReview(logEntryId)
            .fold(
                onSuccess = {
                    when (it) {
                        is LogEntriesApi.MyRelationshipToReviewResponseStatus._200 -> Result.success(it.value)
                        is LogEntriesApi.MyRelationshipToReviewResponseStatus._403 -> Result.failure(CommonThrowable.Forbidden(it.value))
                        is LogEntriesApi.MyRelationshipToReviewResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(it.value))
                    }
                },
                onFailure = {
                    SystemStatusManager.checkStatus()
                    Result.failure<ReviewRelationship>(it)
                }
            )
    }

    /**
     * Only 200 and 404 are possible responses here. A failed call runs the status check, just as
     * the other two fetch helpers do.
     */
    private suspend fun asyncLogEntryStatistics(logEntryId: String): Result<ReviewStatistics> {
        return ZalsanexAPIManager.shared().logEntriesAPI.getReviewStatistics(logEntryId)
            .fold(
                onSuccess = {
                    when (it) {
                        is LogEntriesApi.GetReviewStatisticsResponseStatus._200 -> Result.success(it.value)
                        is LogEntriesApi.GetReviewStatisticsResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(it.value))
                    }
                },
                onFailure = {
                    SystemStatusManager.checkStatus()
                    Result.failure<ReviewStatistics>(it)
                }
            )
    }

    /**
     * Only a changed value triggers a load, so setting the same id again does nothing;
     * reloadReview forces a reload. Setting null stores null, and loadContent then returns early,
     * leaving the old data on screen.
     */
    var logEntryId: String? = null
        set(value) {
            if (value != field) {
                field = value
                loadContent()
            }
        }

    /**
     * The caller supplies the current state and the negation is sent. The response body is
     * dropped, and unlike the fetch helpers this call does not run the status check on failure.
     */
    fun blockCommentMember(id: String, isBlocked: Boolean) {
        val request = MemberRelationshipUpdateRequest(blocking = !isBlocked)
        viewModelScope.launch {
            val result = ZalsanexAPIManager.shared().membersAPI.updateRelationship(id, request)
                .fold(
                    onSuccess = {
                        when (it) {
                            is MembersApi.UpdateRelationshipResponseStatus._200 -> Result.success(
                                Unit
                            )
                            is MembersApi.UpdateRelationshipResponseStatus._404 -> Result.failure(
                                CommonThrowable.NotFound(
                                    it.value
                                )
                            )
                        }
                    },
                    onFailure = {
                        Result.failure<Unit>(it)
                    }
                )
            result
                .onFailure {
                    Log.w(TAG, "Error updating member".withError(it))
                    _viewEvents.accept(RelationshipUpdateFailed(it))
                }
                .onSuccess {
                    // viewModelScope runs on the main dispatcher, so LiveData.value can be set
                    // directly here.
                    mutableEventLiveData.value = MemberBlocked(id, isBlocked)
                }
        }
    }

    fun blockMember() {
        // reviewResults() comes from asLiveData, which only collects the flow while it is
        // observed. With no active observer its value can be null, and the call returns without
        // doing anything.
        val id = reviewResults().value?.logEntry?.owner?.id ?: return
        val relationship = memberOwnerRelationshipFlow.value
        // A missing relationship counts as not blocking, so the first call sends block = true. The
        // toggled value is sent, and on success memberOwnerRelationshipFlow takes the relationship
        // the server returns, so the next call toggles from it.
        val isBlocked = relationship?.blocking ?: false
        val request = MemberRelationshipUpdateRequest(blocking = !isBlocked)
        viewModelScope.launch {
            val result = ZalsanexAPIManager.shared().membersAPI.updateRelationship(id, request)
                .fold(
                    onSuccess = {
                        when (it) {
                            is MembersApi.UpdateRelationshipResponseStatus._200 -> Result.success(
                                it.value.data
                            )
                            is MembersApi.UpdateRelationshipResponseStatus._404 -> Result.failure(
                                CommonThrowable.NotFound(
                                    it.value
                                )
                            )
                        }
                    },
                    onFailure = {
                        Result.failure<MemberRelationship>(it)
                    }
                )
            result
                .onFailure {
                    Log.w(TAG, "Error updating member".withError(it))
                    _viewEvents.accept(RelationshipUpdateFailed(it))
                }
                .onSuccess {
                    // The server's relationship replaces the local one, so the next toggle starts
                    // from the confirmed blocking state.
                    memberOwnerRelationshipFlow.value = it
                }
        }
    }

    /**
     * Requests up to 20 entries for the same film by the same owner, filtered by
     * ReviewMemberRelationship.Liked and sorted by when they were liked. A failed request is
     * neither logged nor reported.
     */
    internal fun fetchLikedReviews(logEntry: LogEntry) {
        val filter = LogEntriesApi.GetLogEntriesQueryParams(
            perPage = 20,
            sort = GetLogEntriesSort.WhenLiked,
            film = logEntry.film.id,
            owner = logEntry.owner.id,
            where = ReviewMemberRelationship.Liked
        )

        viewModelScope.launch {
            val result = ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(filter)
                .fold(
                    onSuccess = {
                        when (it) {
                            is LogEntriesApi.GetLogEntriesResponseStatus._200 -> Result.success(it.value)
                            is LogEntriesApi.GetLogEntriesResponseStatus._400 -> Result.failure(CommonThrowable.BadRequest(it.value))
                        }
                    },
                    onFailure = {
                        Result.failure<LogEntriesResponse>(it)
                    }
                )

            result
                .onSuccess {
                    _likedReviews.value = it.items
                }
        }
    }

    /**
     * Refreshes only the statistics. It does nothing while no id is set and leaves the entry and
     * the relationship untouched.
     */
    fun fetchStats() {
        val logEntryId = logEntryId ?: return
        viewModelScope.launch {
            val statisticsResult = asyncLogEntryStatistics(logEntryId)
            statisticsResult
                .onFailure {
                    Log.w(TAG, "Error fetching log entry statistics".withError(it))
                }
                .onSuccess {
                    _reviewStatistics.value = it
                    _reviewResults.value = _reviewResults.value.copy(statistics = it)
                }
        }
    }

    /**
     * All requests are started with async before any await, so they run at the same time. Their
     * results are then applied in a fixed order, so a slow entry request delays applying
     * statistics that have already arrived. Each call runs its own independent set, so overlapping
     * reloads can finish in any order, and the last write to each field wins.
     */
    private fun loadContent() {
        val logEntryId = logEntryId ?: return
        Log.d(TAG, "Loading log entry - $logEntryId")

        val logEntryAsync = viewModelScope.async {
            asyncLogEntry(logEntryId)
        }

        val logEntryStatisticsAsync = viewModelScope.async {
            asyncLogEntryStatistics(logEntryId)
        }

        // The relationship to a review only exists for a signed-in member
        val logEntryRelationshipAsync =
            if (CurrentMemberManager.loggedIn()) {
                viewModelScope.async {
                    asyncLogEntryRelationship(logEntryId)
                }
            } else {
                null
            }

        viewModelScope.launch {
            val logEntry = logEntryAsync.await()
            logEntry
                .onFailure {
                    Log.w(TAG, "Error fetching log entry".withError(it))
                    _viewEvents.accept(LogEntryLoadFailed(it))
                }
                .onSuccess {
                    _logEntry.value = it
                    // This overwrites any relationship that blockMember stored earlier with the
                    // one embedded in the freshly loaded owner.
                    memberOwnerRelationshipFlow.value = it.owner.memberRelationship
                    _reviewResults.value = _reviewResults.value.copy(logEntry = it)
                }

            // The statistics are applied even when the entry failed, because the Result is
            // inspected rather than thrown.
            val statisticsResult = logEntryStatisticsAsync.await()
            statisticsResult
                .onFailure {
                    Log.w(TAG, "Error fetching log entry statistics".withError(it))
                }
                .onSuccess {
                    _reviewStatistics.value = it
                    _reviewResults.value = _reviewResults.value.copy(statistics = it)
                }

            logEntryRelationshipAsync?.let {
                val relationshipResult = it.await()
                relationshipResult
                    .onFailure {
                        Log.w(TAG, "Error fetching log entry relationship".withError(it))
                        // A relationship failure is reported as LogEntryLoadFailed, the same event
                        // used for a failed entry, so observers cannot tell the two apart.
                        _viewEvents.accept(LogEntryLoadFailed(it))
                    }
                    .onSuccess {
                        _reviewRelationship.value = it
                        _reviewResults.value = _reviewResults.value.copy(reviewRelationship = it)
                    }
            }

            // Liked reviews need the film and owner ids from the entry, so they are fetched only
            // after a successful entry load and after the other results have been applied.
            logEntry.getOrNull()?.let { fetchLikedReviews(it) }
        }
    }

    /**
     * Unlike the logEntryId setter, this reloads even when the id has not changed.
     */
    fun reloadReview() {
        loadContent()
    }

    /**
     * The same steps as fetchStats.
     */
    fun reloadStatistics() {
        val logEntryId = logEntryId ?: return
        viewModelScope.launch {
            val statisticsResult = asyncLogEntryStatistics(logEntryId)
            statisticsResult
                .onFailure {
                    Log.w(TAG, "Error fetching log entry statistics".withError(it))
                }
                .onSuccess {
                    _reviewStatistics.value = it
                    _reviewResults.value = _reviewResults.value.copy(statistics = it)
                }
        }
    }

    fun logEntry(): LiveData<LogEntry?> {
        return _logEntry
    }

    fun reviewRelationship(): LiveData<ReviewRelationship?> {
        return _reviewRelationship
    }

    fun reviewResults(): LiveData<ReviewResults> {
        return reviewResultsLiveData
    }

    fun reviewStatistics(): LiveData<ReviewStatistics?> {
        return _reviewStatistics
    }

    /**
     * A missing relationship counts as not liked, so the first call sends liked = true. Taps made
     * before the response arrives read the same old value and send the same request again.
     */
    fun toggleLiked() {
        val logEntryId = logEntryId ?: return
        val liked = _reviewRelationship.value?.liked ?: false
        val request = ReviewRelationshipUpdateRequest(liked = (!liked).asNullable())
        viewModelScope.launch {
            val result = ZalsanexAPIManager.shared().logEntriesAPI.updateMyRelationshipToReview(logEntryId, request)
                .fold(
                    onSuccess = {
                        when (it) {
                            is LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._200 -> Result.success(it.value)
                            is LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._403 -> Result.failure(
                                CommonThrowable.Forbidden(
                                    it.value
                                )
                            )
                        }
                    },
                    onFailure = {
                        Result.failure<ReviewRelationship>(it)
                    }
                )
            result
                .onFailure {
                    Log.w(TAG, "Error updating review relationship".withError(it))
                    _viewEvents.accept(RelationshipUpdateFailed(it))
                }
                .onSuccess {
                    // The server's relationship replaces both stores, so the next toggle starts
                    // from the confirmed state.
                    _reviewRelationship.value = it
                    _reviewResults.value = _reviewResults.value.copy(reviewRelationship = it)
                }
        }
    }

    /**
     * Works like toggleLiked but for the subscribe flag. A null relationship counts as not
     * subscribed, so the first call sends subscribe = true.
     */
    fun toggleSubscribed() {
        val logEntryId = logEntryId ?: return
        val subscribed = _reviewRelationship.value?.subscribed ?: false
        val request = ReviewRelationshipUpdateRequest(subscribe = (!subscribed).asNullable())
        viewModelScope.launch {
            val result = ZalsanexAPIManager.shared().logEntriesAPI.updateMyRelationshipToReview(logEntryId, request)
                .fold(
                    onSuccess = {
                        when (it) {
                            is LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._200 -> Result.success(it.value)
                            is LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._403 -> Result.failure(
                                CommonThrowable.Forbidden(
                                    it.value
                                )
                            )
                        }
                    },
                    onFailure = {
                        Result.failure<ReviewRelationship>(it)
                    }
                )
            result
                .onFailure {
                    Log.w(TAG, "Error updating review relationship".withError(it))
                    _viewEvents.accept(RelationshipUpdateFailed(it))
                }
                .onSuccess {
                    _reviewRelationship.value = it
                    _reviewResults.value = _reviewResults.value.copy(reviewRelationship = it)
                }
        }
    }

    /**
     * Fetches the entry again in the given language. Only the combined state receives the result,
     * so _logEntry and memberOwnerRelationshipFlow keep the values from the last full load.
     */
    fun translateReview(preferredLanguage: String?) {
        val logEntryId = logEntryId ?: return

        viewModelScope.launch {
            asyncLogEntry(logEntryId, preferredLanguage)
                .onFailure {
                    Log.w(TAG, "Error fetching log entry".withError(it))
                    _viewEvents.accept(LogEntryLoadFailed(it))
                }
                .onSuccess {
                    // update performs an atomic read-modify-write on the state flow, so a
                    // concurrent copy into another field is not overwritten.
                    _reviewResults.update { current ->
                        current.copy(logEntry = it)
                    }
                }
        }
    }

    /**
     * A successful update triggers a full loadContent rather than patching local state, so the
     * entry, statistics, relationship and liked reviews are all fetched again.
     */
    fun updateListCommentPolicy(commentPolicy: CommentPolicy?) {
        val logEntryId = logEntryId ?: return
        val request = LogEntryUpdateRequest(commentPolicy = commentPolicy.asNullable())

        viewModelScope.launch {
            val result = ZalsanexAPIManager.shared().logEntriesAPI.updateLogEntry(logEntryId, requestBody = request)
                .fold(
                    onSuccess = {
                        when (it) {
                            is LogEntriesApi.UpdateLogEntryResponseStatus._200 -> Result.success(Unit)
                            is LogEntriesApi.UpdateLogEntryResponseStatus._400 -> Result.failure(CommonThrowable.BadRequest(it.value))
                            is LogEntriesApi.UpdateLogEntryResponseStatus._403 -> Result.failure(
                                CommonThrowable.Forbidden(
                                    it.value
                                )
                            )
                            is LogEntriesApi.UpdateLogEntryResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(it.value))
                        }
                    },
                    onFailure = {
                        Result.failure<Unit>(it)
                    }
                )

            result
                .onSuccess {
                    loadContent()
                }
                .onFailure {
                    Log.w(TAG, "Error updating list comment policy".withError(it))
                    // Failures use their own event type, separate from the relationship failures.
                    _viewEvents.accept(ListCommentPolicyUpdateFailed(it))
                }
        }
    }

    companion object {
        /**
         * The tag used by every Log call in this class.
         */
        const val TAG = "ReviewViewModel"
    }

}
