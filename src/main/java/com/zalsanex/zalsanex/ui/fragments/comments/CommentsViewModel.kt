/*
 * Holds the state of one comment thread, for a list, a story or a review, and exposes it to the UI
 * as flows. Each Type implementation calls its own API and converts the reply into a shared
 * CommentsResponse. The view model keeps two copies of the thread, oldest-first and newest-first,
 * and pages each one with its own cursor. Both lists are combined with the selected id, the
 * expanded ids and the loading flag to produce CommentCell lists. A polling loop started in init
 * fetches recent changes and merges them into both lists through updateComments, and one-off
 * results reach the UI through two event channels.
 */
package com.zalsanex.zalsanex.ui.fragments.comments

import androidx.fragment.app.Fragment
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.ListsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.CommentThreadState
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ListUpdateRequest
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.StoryUpdateRequest
import com.zalsanex.api.model.ListCommentsResponse
import com.zalsanex.api.model.ReviewCommentsResponse
import com.zalsanex.api.model.StoryCommentsResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.asNullable
import com.zalsanex.zalsanex.api.extensions.filterUnknown
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.shouldShowContracted
import com.zalsanex.zalsanex.api.extensions.whenCreated
import com.zalsanex.zalsanex.api.extensions.whenUpdated
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.ui.item.CommentCell
import kotlin.time.Clock
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * Bundle key for the parent's id in the edit-comment extras; editComment pairs it with
 * addCommentIDExtraValue, so the two must handle the same Type case.
 */
internal val CommentsViewModel.Type.addCommentIDExtraKey: String
    get() = when (this) {
        is CommentsViewModel.Type.List -> "EXTRA_LIST_ID"
        is CommentsViewModel.Type.Review -> "EXTRA_LOG_ENTRY_ID"
        is CommentsViewModel.Type.Story -> "EXTRA_STORY_ID"
    }

/**
 * Every branch reads a property called id, but each needs its own case because id is declared on
 * each data class and not on Type.
 */
internal val CommentsViewModel.Type.addCommentIDExtraValue: String
    get() = when (this) {
        is CommentsViewModel.Type.List -> id
        is CommentsViewModel.Type.Review -> id
        is CommentsViewModel.Type.Story -> id
    }

/**
 * The search starts at the parent fragment and goes upward, never checking the fragment itself,
 * and throws IllegalArgumentException when no ancestor implements CommentsViewModel.Owner.
 */
internal fun Fragment.requireCommentsViewModelOwner(): Fragment =
    commentsViewModelOwner() ?: throw IllegalArgumentException(
        "This fragment must be used in a fragment hierarchy that owns CommentsViewModel."
    )

private fun Fragment.commentsViewModelOwner(): Fragment? =
    parentFragment?.let {
        // Recurses one ancestor at a time and yields null once a fragment has no parent.
        if (it is CommentsViewModel.Owner) it else it.commentsViewModelOwner()
    }

class CommentsViewModel(
    val type: Type
): ViewModel() {

    /**
     * Has one implementation per kind of commentable content. Each one maps its API's status
     * responses into a Result and wraps the items in the matching AbstractComment subtype, so the
     * view model code works the same for all three.
     */
    sealed interface Type {

        data class List(
            val id: String
        ): Type {
            override suspend fun getComments(
                cursor: String?,
                sort: CommentsSort
            ): Result<CommentsResponse> {
                // The sort is resolved again from its value before the request; Review passes the
                // sort through unchanged.
                return getListComments(cursor, CommentsSort.valueOf(sort.value))
            }

            override suspend fun getUpdates(): Result<CommentsResponse> {
                // Updates use the Updates sort with no cursor, so only the first page of recent
                // changes is requested.
                return getListComments(sort = CommentsSort.Updates)
            }

            /**
             * A non-200 status is thrown as a CommonThrowable and a transport failure is rethrown;
             * runCatching turns both into a failed Result, so callers get a failure value instead
             * of an exception.
             */
            override suspend fun updateCommentPolicy(commentPolicy: CommentPolicy?): Result<Unit> = kotlin.runCatching {
                val response = ZalsanexAPIManager.shared().listsAPI.updateList(
                    id = id,
                    requestBody = ListUpdateRequest(
                        commentPolicy = commentPolicy.asNullable()
                    )
                )

                response.onSuccess { status ->
                    when (status) {
                        is ListsApi.UpdateListResponseStatus.`_200` -> {
                            Log.d(TAG, "Comment policy of list $id updated successfully.")
                        }
                        is ListsApi.UpdateListResponseStatus.`_400` -> throw CommonThrowable.BadRequest(status.value)
                        is ListsApi.UpdateListResponseStatus.`_403` -> throw CommonThrowable.Forbidden(status.value)
                        is ListsApi.UpdateListResponseStatus.`_404` -> throw CommonThrowable.NotFound(status.value)
                    }
                }.onFailure { error -> throw error }
            }

            private suspend fun getListComments(
                cursor: String? = null,
                sort: CommentsSort
            ): Result<CommentsResponse> = runCatching {
                // perPage null leaves the page size to the server. getOrElse rethrows a transport
                // failure so that the enclosing runCatching records it.
                val response = ZalsanexAPIManager.shared().listsAPI.getListComments(
                    id = id,
                    cursor = cursor,
                    perPage = null,
                    sort = sort,
                    includeDeletions = true
                ).getOrElse { error -> throw error }

                when (response) {
                    is ListsApi.GetListCommentsResponseStatus.`_200` -> {
                        getAbstractResponse(response.value)
                    }
                    is ListsApi.GetListCommentsResponseStatus.`_404` -> throw CommonThrowable.NotFound(response.value)
                }
            }

            /**
             * Keeps next and itemCount as received and wraps each item, so the view model's lists
             * can hold comments from any Type.
             */
            private fun getAbstractResponse(response: ListCommentsResponse): CommentsResponse {
                return CommentsResponse(
                    next = response.next,
                    items = response.items.map { comment -> AbstractComment.ListComment(comment) },
                    itemCount = response.itemCount
                )
            }
        }

        data class Story(
            val id: String
        ): Type {
            override suspend fun getComments(
                cursor: String?,
                sort: CommentsSort
            ): Result<CommentsResponse> {
                return getStoryComments(cursor, CommentsSort.valueOf(sort.value))
            }

            override suspend fun getUpdates(): Result<CommentsResponse> {
                return getStoryComments(sort = CommentsSort.Updates)
            }

            /**
             * Uses the same status-to-error mapping as List.updateCommentPolicy, against the
             * stories endpoint.
             */
            override suspend fun updateCommentPolicy(commentPolicy: CommentPolicy?): Result<Unit> = kotlin.runCatching {
                val response = ZalsanexAPIManager.shared().storiesAPI.updateStory(
                    id = id,
                    requestBody = StoryUpdateRequest(
                        commentPolicy = commentPolicy.asNullable()
                    )
                )

                response.onSuccess { status ->
                    when (status) {
                        is StoriesApi.UpdateStoryResponseStatus.`_200` -> {
                            Log.d(TAG, "Comment policy of story $id updated successfully.")
                        }
                        is StoriesApi.UpdateStoryResponseStatus.`_400` -> throw CommonThrowable.BadRequest(status.value)
                        is StoriesApi.UpdateStoryResponseStatus.`_403` -> throw CommonThrowable.Forbidden(status.value)
                        is StoriesApi.UpdateStoryResponseStatus.`_404` -> throw CommonThrowable.NotFound(status.value)
                    }
                }.onFailure { error -> throw error }
            }

            private suspend fun getStoryComments(
                cursor: String? = null,
                sort: CommentsSort
            ): Result<CommentsResponse> = runCatching {
                // Unlike the list request, no perPage argument is passed here.
                val response = ZalsanexAPIManager.shared().storiesAPI.getStoryComments(
                    id = id,
                    cursor = cursor,
                    sort = sort,
                    includeDeletions = true
                ).getOrElse { error -> throw error }

                when (response) {
                    is StoriesApi.GetStoryCommentsResponseStatus.`_200` -> {
                        getAbstractResponse(response.value)
                    }
                    is StoriesApi.GetStoryCommentsResponseStatus.`_404` -> throw CommonThrowable.NotFound(response.value)
                }
            }

            private fun getAbstractResponse(response: StoryCommentsResponse): CommentsResponse {
                return CommentsResponse(
                    next = response.next,
                    items = response.items.map { comment -> AbstractComment.StoryComment(comment) },
                    itemCount = response.itemCount
                )
            }
        }

        data class Review(
            val id: String
        ): Type {
            override suspend fun getComments(
                cursor: String?,
                sort: CommentsSort
            ): Result<CommentsResponse> {
                return getReviewComments(cursor, sort)
            }

            override suspend fun getUpdates(): Result<CommentsResponse> {
                return getReviewComments(sort = CommentsSort.Updates)
            }

            override suspend fun updateCommentPolicy(commentPolicy: CommentPolicy?): Result<Unit> = kotlin.runCatching {
                val response = ZalsanexAPIManager.shared().logEntriesAPI.updateLogEntry(
                    id = id,
                    requestBody = LogEntryUpdateRequest(
                        commentPolicy = commentPolicy.asNullable()
                    )
                )

                response.onSuccess { status ->
                    when (status) {
                        is LogEntriesApi.UpdateLogEntryResponseStatus.`_200` -> {
                            Log.d(TAG, "Comment policy of review $id updated successfully.")
                        }
                        is LogEntriesApi.UpdateLogEntryResponseStatus.`_400` -> throw CommonThrowable.BadRequest(status.value)
                        is LogEntriesApi.UpdateLogEntryResponseStatus.`_403` -> throw CommonThrowable.Forbidden(status.value)
                        is LogEntriesApi.UpdateLogEntryResponseStatus.`_404` -> throw CommonThrowable.NotFound(status.value)
                    }
                }.onFailure { error -> throw error }
            }

            private suspend fun getReviewComments(
                cursor: String? = null,
                sort: CommentsSort
            ): Result<CommentsResponse> = runCatching {
                // Review comments come from the log entries API, keyed by the review's id.
                val response = ZalsanexAPIManager.shared().logEntriesAPI.getReviewComments(
                    id = id,
                    cursor = cursor,
                    sort = sort,
                    includeDeletions = true
                ).getOrElse { error -> throw error }

                when (response) {
                    is LogEntriesApi.GetReviewCommentsResponseStatus.`_200` -> {
                        getAbstractResponse(response.value)
                    }
                    is LogEntriesApi.GetReviewCommentsResponseStatus.`_404` -> throw CommonThrowable.NotFound(response.value)
                }
            }

            private fun getAbstractResponse(response: ReviewCommentsResponse): CommentsResponse {
                return CommentsResponse(
                    next = response.next,
                    items = response.items.map { comment -> AbstractComment.ReviewComment(comment) },
                    itemCount = response.itemCount
                )
            }
        }

        /**
         * A null cursor requests the first page; a non-null next in the response is the cursor for
         * the following page.
         */
        suspend fun getComments(
            cursor: String?,
            sort: CommentsSort
        ): Result<CommentsResponse>

        suspend fun getUpdates(): Result<CommentsResponse>

        /**
         * Returns a failed Result on a non-200 status or a transport error instead of throwing.
         */
        suspend fun updateCommentPolicy(commentPolicy: CommentPolicy?): Result<Unit>
    }

    /**
     * A null next means there are no further pages; the fetch methods store next as that sort's
     * cursor, and the hasFetchedAll properties read it.
     */
    data class CommentsResponse(
        val next: String? = null,
        val items: List<AbstractComment>,
        val itemCount: Int? = null
    )

    /**
     * External events go out through events and Internal ones through internalEvents, so each
     * collector receives only its own kind.
     */
    sealed interface Event {
        sealed interface Internal: Event {
            /**
             * extras carries the parent id under the Type's key and the comment under
             * EXTRA_COMMENT.
             */
            data class EditComment(val extras: Bundle): Internal
            data class DeleteFailed(val error: Throwable): Internal
            data class UpdateCommentPolicyFailed(val error: Throwable): Internal
        }

        sealed interface External: Event {
            data object CommentsUpdated: External
        }
    }

    /**
     * Chooses the footer: the reason commenting is closed, a comment input, or the owner's policy
     * control. setCommentPolicy only acts while the footer is Owner.
     */
    sealed interface FooterUI {
        data class CannotComment(val threadState: CommentThreadState): FooterUI

        data object CanComment: FooterUI

        data class Owner(
            val commentPolicy: CommentPolicy?
        ): FooterUI
    }

    /**
     * Marker for the fragment that owns this view model; requireCommentsViewModelOwner searches
     * the fragment hierarchy for it.
     */
    interface Owner

    companion object {
        private const val TAG = "Comments VM"

        /**
         * Builds a factory so ViewModelProvider can construct the view model with its Type
         * argument.
         */
        fun Factory(type: Type): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                CommentsViewModel(
                    type = type
                )
            }
        }
    }

    /**
     * One minute. It is the wait before the first poll, and the poll interval after an empty or
     * failed update fetch or when the newest update is stale.
     */
    private val defaultTimeTillNextUpdate: Duration = Duration.parse("1m")

    /**
     * One page cursor per sort; each is null both before the first page arrives and after the last
     * page.
     */
    private var cursorForEarliestSort: String? = null
    private var cursorForLatestSort: String? = null
    /**
     * This is also true before the first page arrives, because the cursor starts null;
     * appendNewComment and updateComments both branch on this flag.
     */
    val hasFetchedAllEarliestComments: Boolean
        get() = cursorForEarliestSort == null
    val hasFetchedAllLatestComments: Boolean
        get() = cursorForLatestSort == null

    /**
     * Ids of collapsable comments the user has opened; toCell shows these expanded instead of
     * Collapsed.
     */
    private val cellExpandedCommentIds = MutableStateFlow<Set<String>>(setOf())

    /**
     * Channel() is a rendezvous channel, so send suspends until a collector takes the event; that
     * is why every send runs in a launched coroutine. receiveAsFlow hands each event to only one
     * collector.
     */
    private val _events = Channel<Event.External>()
    val events = _events.receiveAsFlow()

    /**
     * Internal so that deleteCommentTask, in another file, can send DeleteFailed.
     */
    internal val _internalEvents = Channel<Event.Internal>()
    val internalEvents = _internalEvents.receiveAsFlow()

    private val _selectedComment = MutableStateFlow<AbstractComment?>(null)
    /**
     * Cells depend only on the selected id, not on the whole comment object.
     */
    private val selectedCommentId = _selectedComment.map { it?.id }
    val selectedComment = _selectedComment.asStateFlow()

    private val _ownerId = MutableStateFlow<String?>(null)
    val ownerId = _ownerId.asStateFlow()

    private val _footerUI = MutableStateFlow<FooterUI?>(null)
    val footerUI = _footerUI.asStateFlow()

    /**
     * Shared by both fetchMore methods, so while either sort loads a page, a loading cell appears
     * at the end of both lists.
     */
    private val isLoadingMore = MutableStateFlow(false)

    private val _earliestComments = MutableStateFlow<List<AbstractComment>>(listOf())
    /**
     * Rebuilds every cell whenever the comments, the selection, the expanded ids or the loading
     * flag change.
     */
    val earliestComments = combine(
        _earliestComments,
        selectedCommentId,
        cellExpandedCommentIds,
        isLoadingMore
    ) { comments, selectedCommentId, cellExpandedCommentIds, isLoadingMore ->
        val commentCells = comments.map { comment ->
            comment.toCell(selectedCommentId, cellExpandedCommentIds)
        }

        // The Loading cell always comes last, after the final loaded comment for this sort.
        return@combine commentCells + when (isLoadingMore) {
            true -> listOf(CommentCell.Loading())
            false -> listOf()
        }
    }

    private val _latestComments = MutableStateFlow<List<AbstractComment>>(listOf())
    /**
     * Works like earliestComments, but over the newest-first list.
     */
    val latestComments = combine(
        _latestComments,
        selectedCommentId,
        cellExpandedCommentIds,
        isLoadingMore
    ) { comments, selectedCommentId, cellExpandedCommentIds, isLoadingMore ->
        val commentCells = comments.map { comment ->
            comment.toCell(selectedCommentId, cellExpandedCommentIds)
        }

        return@combine commentCells + when (isLoadingMore) {
            true -> listOf(CommentCell.Loading())
            false -> listOf()
        }
    }

    /**
     * Non-null while a page fetch for that sort is running; fetchMore checks it so that two
     * requests never use the same cursor at once.
     */
    private var fetchEarliestCommentsJob: Job? = null
    private var fetchLatestCommentsJob: Job? = null

    init {
        // The first pages for both sorts load in parallel, and each job clears its own field when
        // done so that fetchMore can run later.
        fetchEarliestCommentsJob = viewModelScope.launch {
            fetchEarliestComments()
            fetchEarliestCommentsJob = null
        }

        fetchLatestCommentsJob = viewModelScope.launch {
            fetchLatestComments()
            fetchLatestCommentsJob = null
        }

        // The polling loop runs for as long as viewModelScope is alive.
        viewModelScope.launch {
            fetchUpdates()
        }
    }

    /**
     * Maps a comment to its display state. Example: with selection "b", a non-collapsable comment
     * "a" becomes FadedExpanded, "b" itself becomes Expanded, and with no selection "a" would be
     * Expanded.
     */
    private fun AbstractComment.toCell(
        selectedCommentId: String?,
        cellExpandedCommentIds: Set<String>
    ): CommentCell {
        val isCollapsable = this.shouldShowContracted
        val isExpanded = this.id in cellExpandedCommentIds

        // A collapsable comment the user has not opened is always shown Collapsed, whatever is
        // selected.
        if (isCollapsable && !isExpanded) {
            return CommentCell.Collapsed(
                comment = this
            )
        }


        // With no selection nothing is faded; when a comment is selected, it stays Expanded and
        // every other comment gets the faded variant.
        return when (selectedCommentId) {
            null -> when (isCollapsable) {
                true -> CommentCell.ExpandedCollapsable(
                    comment = this
                )
                false -> CommentCell.Expanded(
                    comment = this
                )
            }
            this.id -> CommentCell.Expanded(
                comment = this
            )
            else -> when (isCollapsable) {
                true -> CommentCell.FadedExpandedCollapsable(
                    comment = this
                )
                false -> CommentCell.FadedExpanded(
                    comment = this
                )
            }
        }
    }

    /**
     * Example: a whenUpdated three minutes ago is under the ten-minute limit, so the next poll
     * comes in 5s; twenty minutes ago, or no whenUpdated at all, gives the one-minute default.
     */
    private fun AbstractComment.getTimeTillNextUpdate(): Duration {
        val now = Clock.System.now()
        val lastUpdated = this.whenUpdated ?: return defaultTimeTillNextUpdate

        val timeSinceLastUpdate = now - lastUpdated

        val timeLimitForFastUpdates = Duration.parse("10m")

        return when (timeSinceLastUpdate < timeLimitForFastUpdates) {
            true -> {
                // Recently updated comments are polled more often.
                Duration.parse("5s")
            }
            false -> defaultTimeTillNextUpdate
        }
    }

    /**
     * Merges a batch of updated comments into one list and returns the result, sometimes sending
     * CommentsUpdated as a side effect. sort must be Date or DateLatestFirst and must match the
     * order thisList is kept in.
     */
    private fun updateComments(
        thisList: List<AbstractComment>,
        other: List<AbstractComment>,
        sort: CommentsSort,
    ): List<AbstractComment> {
        val otherComments = other.filterUnknown()

        if (otherComments.isEmpty()) {
            return thisList
        } else if (thisList.isEmpty()) {
            return otherComments
        }

        val earliestCommentTimestamp = thisList.minOf { it.whenCreated }
        // The newest loaded comment sets the upper bound for the oldest-first list while it still
        // has later pages to load.
        val latestCommentTimestamp = thisList.maxOf { it.whenCreated }

        val thisAsMap = thisList.associateBy { it.id }

        // Keeps a comment that is already listed, or one created no earlier than the oldest loaded
        // comment. For Date, while pages remain, it must also be no later than the newest loaded
        // one. Example: a Date list spanning t=10..t=30 with more pages keeps a comment at t=20
        // and drops one at t=40 until pagination reaches it; a comment at t=5 is dropped for both
        // sorts.
        val newComments = otherComments.filter { comment ->
            when {
                (comment.whenCreated >= earliestCommentTimestamp &&
                    (sort != CommentsSort.Date || hasFetchedAllEarliestComments ||
                        comment.whenCreated <= latestCommentTimestamp)) || comment.id in thisAsMap -> true
                else -> false
            }
        }

        if (newComments.isEmpty()) {
            return thisList
        }

        // Modified comments are already in thisList; newly added comments are not.
        val (modifiedComments, newlyAddedComments) = newComments.partition {
            it.id in thisAsMap
        }

        // Lets each listed comment be swapped for its updated version in a single lookup.
        val modifiedCommentsAsMap = modifiedComments.associateBy { it.id }

        // Create a list of comments, where comments that exist in both
        // thisList and newComments are updated with the newest counterpart
        // from newComments.
        val commentsWithModifications = thisList.map { comment ->
            modifiedCommentsAsMap[comment.id] ?: comment
        }

        // distinctBy keeps the first of any repeated id, so duplicate ids within the batch
        // collapse to a single entry.
        val newList = (commentsWithModifications + newlyAddedComments).distinctBy { it.id }

        // Notifies when a listed comment becomes contracted after not being so, or when any added
        // comment will be shown uncontracted; edits that do not change how a comment is contracted
        // send nothing.
        val shouldNotifyExternallyOfCommentsUpdated = modifiedComments.any { modifiedComment ->
            val originalComment = thisAsMap[modifiedComment.id]
            val originalCommentWasCollapsed = originalComment?.shouldShowContracted ?: false

            return@any modifiedComment.shouldShowContracted && !originalCommentWasCollapsed
        } || newlyAddedComments.any { !it.shouldShowContracted }

        if (shouldNotifyExternallyOfCommentsUpdated) {
            notifyCommentsUpdated()
        }

        // Re-sorting moves the added comments into place. Any other sort throws, and the polling
        // loop only ever passes these two.
        return when (sort) {
            CommentsSort.Date -> newList.sortedBy { it.whenCreated }
            CommentsSort.DateLatestFirst -> newList.sortedByDescending { it.whenCreated }
            else -> throw IllegalStateException("Unsupported sort type")
        }
    }

    /**
     * Requests the page at cursorForEarliestSort. On success it stores next and appends the items
     * without checking ids; on failure it only logs, leaving the cursor unchanged so the next call
     * asks for the same page.
     */
    private suspend fun fetchEarliestComments() {
        val response = type.getComments(
            cursor = cursorForEarliestSort,
            sort = CommentsSort.Date
        )

        if (response.isSuccess) {
            val gotResponse = response.getOrThrow()

            this.cursorForEarliestSort = gotResponse.next
            _earliestComments.update { thisList ->
                return@update thisList + gotResponse.items
            }
        }

        response.exceptionOrNull()?.let { error ->
            Log.w(TAG, "Error occurred while handling request: $error")
        }
    }

    /**
     * Mirrors fetchEarliestComments for the newest-first list and its cursor.
     */
    private suspend fun fetchLatestComments() {
        val response = type.getComments(
            cursor = cursorForLatestSort,
            sort = CommentsSort.DateLatestFirst
        )

        if (response.isSuccess) {
            val gotResponse = response.getOrThrow()

            this.cursorForLatestSort = gotResponse.next
            _latestComments.update { thisList ->
                return@update thisList + gotResponse.items
            }
        }

        response.exceptionOrNull()?.let { error ->
            Log.w(TAG, "Error occurred while handling request: $error")
        }
    }

    private suspend fun fetchUpdates() {
        // The first poll waits the default minute after construction.
        delay(defaultTimeTillNextUpdate)

        while (true) {
            // Ends the loop once the scope is no longer active; delay also throws
            // CancellationException when the scope is cancelled.
            if (!viewModelScope.isActive) break

            val updatesResponse = type.getUpdates()

            // Each branch yields how long to wait before the next poll.
            val timeUntilNextFetch = updatesResponse.fold(
                onSuccess = { gotResponse ->
                    if (gotResponse.items.isEmpty()) {
                        defaultTimeTillNextUpdate
                    } else {
                        // Each list is merged in its own coroutine on Dispatchers.Default, so the
                        // loop does not wait for the merges before scheduling the next poll.
                        viewModelScope.launch(context = Dispatchers.Default) {
                            _earliestComments.update { thisList ->
                                updateComments(
                                    thisList = thisList,
                                    other = gotResponse.items,
                                    sort = CommentsSort.Date
                                )
                            }
                        }

                        viewModelScope.launch(context = Dispatchers.Default) {
                            _latestComments.update { thisList ->
                                updateComments(
                                    thisList = thisList,
                                    other = gotResponse.items,
                                    sort = CommentsSort.DateLatestFirst
                                )
                            }
                        }

                        // The wait depends only on the first item of the batch; see
                        // getTimeTillNextUpdate.
                        gotResponse.items.first().getTimeTillNextUpdate()
                    }
                },
                onFailure = { error ->
                    Log.w(TAG, "Error occurred while handling request: $error")
                    defaultTimeTillNextUpdate
                }
            )

            Log.d(TAG, "Time until next fetch in: $timeUntilNextFetch")
            delay(timeUntilNextFetch)
        }
    }

    /**
     * Does nothing when all pages are loaded (the cursor is null) or a fetch for this sort is
     * already running; otherwise it shows the loading cell until the page arrives or the request
     * fails.
     */
    fun fetchMoreEarliestComments() {
        cursorForEarliestSort ?: return
        if (fetchEarliestCommentsJob != null) return

        isLoadingMore.value = true

        fetchEarliestCommentsJob = viewModelScope.launch {
            fetchEarliestComments()
            fetchEarliestCommentsJob = null
            isLoadingMore.value = false
        }
    }

    /**
     * Mirrors fetchMoreEarliestComments for the newest-first list.
     */
    fun fetchMoreLatestComments() {
        cursorForLatestSort ?: return
        if (fetchLatestCommentsJob != null) return

        isLoadingMore.value = true

        fetchLatestCommentsJob = viewModelScope.launch {
            fetchLatestComments()
            fetchLatestCommentsJob = null
            isLoadingMore.value = false
        }
    }

    /**
     * Only sends an event; the collector of internalEvents receives the extras. bundleOf throws
     * IllegalArgumentException for values it cannot store, so the comment must be a type a Bundle
     * accepts.
     */
    fun editComment(comment: AbstractComment) {
        viewModelScope.launch {
            _internalEvents.send(
                Event.Internal.EditComment(
                    extras = bundleOf(
                        type.addCommentIDExtraKey to type.addCommentIDExtraValue,
                        "EXTRA_COMMENT" to comment
                    )
                )
            )
        }
    }

    /**
     * Runs deleteCommentTask, which removes the comment from both lists on success or sends
     * DeleteFailed on failure.
     */
    fun deleteComment(commentID: String) {
        viewModelScope.launch {
            deleteCommentTask(
                commentID = commentID
            )
        }
    }

    /**
     * Selecting the already selected comment, matched by id, clears the selection; any other
     * comment replaces it.
     */
    fun toggleSelect(comment: AbstractComment) {
        _selectedComment.update { currentValue ->
            if (currentValue?.id == comment.id) null else comment
        }
    }

    fun deselectComment() {
        _selectedComment.value = null
    }

    /**
     * Adding an id that is already present leaves the set unchanged; collapseCell removes the id
     * again.
     */
    fun expandCell(commentId: String) {
        cellExpandedCommentIds.update { currentValue ->
            currentValue + commentId
        }
    }

    fun collapseCell(commentId: String) {
        cellExpandedCommentIds.update { currentValue ->
            currentValue - commentId
        }
    }

    /**
     * Sent from a coroutine because send on the rendezvous channel suspends until the event is
     * collected.
     */
    fun notifyCommentsUpdated() {
        viewModelScope.launch {
            _events.send(Event.External.CommentsUpdated)
        }
    }

    fun setContentOwnerId(ownerId: String) {
        _ownerId.value = ownerId
    }

    fun setFooterUI(footerUI: FooterUI?) {
        _footerUI.value = footerUI
    }

    /**
     * Updates optimistically: the footer shows the new policy at once and goes back to oldPolicy
     * if the request fails. The call is ignored unless the footer is Owner.
     */
    fun setCommentPolicy(commentPolicy: CommentPolicy?) {
        val currentFooterUI = _footerUI.value

        if (currentFooterUI !is FooterUI.Owner) {
            return
        }

        val oldPolicy = currentFooterUI.commentPolicy

        _footerUI.value = FooterUI.Owner(commentPolicy = commentPolicy)

        viewModelScope.launch {
            type.updateCommentPolicy(commentPolicy).onFailure { error ->
                _internalEvents.send(Event.Internal.UpdateCommentPolicyFailed(error))
                // send suspends until the event is collected, so the revert happens only after the
                // failure event has been taken.
                _footerUI.value = FooterUI.Owner(commentPolicy = oldPolicy)
            }
        }
    }

    /**
     * The comment is added at the end of the oldest-first list only when every earlier page is
     * loaded; otherwise its place is after pages that are not loaded yet, so it is left for
     * pagination to fetch. It is always added at the front of the newest-first list.
     */
    fun appendNewComment(comment: AbstractComment) {
        if (hasFetchedAllEarliestComments) {
            viewModelScope.launch(context = Dispatchers.Default) {
                _earliestComments.update { thisList ->
                    thisList + comment
                }
            }
        }

        viewModelScope.launch(context = Dispatchers.Default) {
            _latestComments.update { thisList ->
                listOf(comment) + thisList
            }
        }

        notifyCommentsUpdated()
    }

    /**
     * Replaces the comment by id in both lists; an id found in neither list changes nothing, but
     * CommentsUpdated is still sent.
     */
    fun updateComment(comment: AbstractComment) {
        viewModelScope.launch(context = Dispatchers.Default) {
            _earliestComments.update { thisList ->
                thisList.map { currentComment ->
                    if (currentComment.id == comment.id) comment else currentComment
                }
            }
        }

        viewModelScope.launch(context = Dispatchers.Default) {
            _latestComments.update { thisList ->
                thisList.map { currentComment ->
                    if (currentComment.id == comment.id) comment else currentComment
                }
            }
        }

        notifyCommentsUpdated()
    }

    /**
     * Internal so that deleteCommentTask can call it after a 204. It filters the id out of both
     * lists and notifies even when the id was not present.
     */
    internal fun removeComment(commentToDeleteID: String) {
        viewModelScope.launch(context = Dispatchers.Default) {
            _earliestComments.update { thisList ->
                thisList.filter { currentComment ->
                    currentComment.id != commentToDeleteID
                }
            }
        }

        viewModelScope.launch(context = Dispatchers.Default) {
            _latestComments.update { thisList ->
                thisList.filter { currentComment ->
                    currentComment.id != commentToDeleteID
                }
            }
        }

        notifyCommentsUpdated()
    }
}
