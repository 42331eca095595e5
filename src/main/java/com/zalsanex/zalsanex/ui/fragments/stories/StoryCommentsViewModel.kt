/*
 * Keeps the list of comment cells for one story's comment screen and publishes it, with screen
 * events, as LiveData backed by state flows. Pages come from `requester` through `load`, and
 * `handleResponseBody` appends them. A separate polling flow over `updatesRequester` feeds
 * `handleUpdateResponseBody`, which edits existing cells in place and inserts new ones by creation
 * date. Selection, expansion and member blocking rebuild the list by mapping each cell to a new
 * cell variant. `requester` must be set before any load or sort check, and `updatesRequester`
 * before polling starts.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.StoryComment
import com.zalsanex.api.model.StoryCommentsResponse
import com.zalsanex.zalsanex.api.extensions.commentLbml
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.api.extensions.shouldShowContracted
import com.zalsanex.zalsanex.api.requester.StoryCommentsRequester
import com.zalsanex.zalsanex.ui.interaction.CommentsUpdatedListener
import com.zalsanex.zalsanex.ui.item.CommentCell
import com.zalsanex.zalsanex.ui.item.commentOrNull
import com.zalsanex.zalsanex.ui.item.creationDateOrNull
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class StoryCommentsViewModel : ViewModel() {

    /**
     * Single source of truth for displayed cells; every change assigns a new list rather than
     * mutating, so the flow emits it.
     */
    internal val commentsFlow = MutableStateFlow<List<CommentCell>>(emptyList())
    val comments = commentsFlow.asLiveData()

    /**
     * Reads `requester.sort` only after the `isInitialized` check, so it can be used for logging
     * before the requester is assigned.
     */
    val TAG: String
        get() = when {
            ::requester.isInitialized -> "📰📝VM - ${requester.sort}"
            else -> "📰📝 ViewModel"
        }

    lateinit var updatesRequester: StoryCommentsRequester

    /**
     * Finds the cell whose comment id matches the current selection id.
     */
    val selectedComment: AbstractComment?
        get() = commentsFlow.value.firstOrNull { it.commentOrNull?.id == selectedCommentId }?.let { it.commentOrNull }

    /**
     * Date sort means ascending creation dates; every other sort is handled as newest first by the
     * ordering code below.
     */
    private fun isOldestFirst() = requester.sort == CommentsSort.Date

    /**
     * The object events are single instances, so their `isHandled` flag is shared by every
     * emission of that event.
     */
    sealed class Event(var isHandled: Boolean) {
        object LoadingStarted : Event(false)
        object ShowActivities : Event(false)
        object ShowEmptyView : Event(false)
        data class CommentDeleteFailed(val message: String) : Event(false)
        data class BlockCommentOwnerFailed(val message: String) : Event(false)
        data class BlockedCommentOwner(val blockedCommentOwnerID: String, val isBlocked: Boolean) : Event(false)
    }

    /**
     * StateFlow drops a value equal to the current one, so setting the same object event twice in
     * a row notifies observers once.
     */
    internal val eventsFlow = MutableStateFlow<Event>(Event.LoadingStarted)
    val events: LiveData<Event> = eventsFlow.asLiveData()

    /**
     * Cursor of the next page to request; null both before the first page and after the last one.
     */
    private var nextCursor: String? = null

    private var loadedAll = false


    private var selectedCommentId: String? = null

    internal val defaultTimeUntilNextCommentsFetchInSeconds: Long = 60

    /**
     * `load(null)` falls back to `nextCursor`, so a first page is fetched only when the cursor is
     * already null. Each call also launches its own polling coroutine, 60 × 1000 = 60000 ms.
     */
    fun loadInitialData() {
        load(null)
        startUpdatingComments(defaultTimeUntilNextCommentsFetchInSeconds * 1000)
    }

    fun loadMore() {
        // Skips while a page request is running or after the last page, which prevents duplicate
        // placeholders and duplicate pages.
        if (!isOnRequest && !loadedAll) {
            commentsFlow.value = commentsFlow.value + CommentCell.Loading()
            load(nextCursor)
        }
    }

    fun reload() {
        // Clearing the cursor first makes the following `load(null)` request the first page;
        // `loadedAll` is reset by that response.
        commentsFlow.value = emptyList()
        nextCursor = null
        loadInitialData()
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - 📲 API Interaction and Response Handling
    //////////////////////////////////////////////////////////////////////////////////////////////////


    lateinit var requester: StoryCommentsRequester

    internal var isOnRequest = false
    private fun load(cursor: String?) {
        // A null argument means the current `nextCursor`, not the first page.
        val myCursor = cursor ?: nextCursor
        // Set before launching so a `loadMore` in the same frame is rejected.
        isOnRequest = true
        viewModelScope.launch {
            // The request runs on the IO dispatcher while collection, and so every state update,
            // stays on the scope's own dispatcher.
            requester.getRequestFlow(myCursor)
                .flowOn(Dispatchers.IO)
                .catch {
                    // A failed request is not rethrown; it only ends the request state, drops the
                    // placeholder and picks the empty or filled view.
                    isOnRequest = false
                    commentsFlow.value = commentsFlow.value.filter { it !is CommentCell.Loading }
                    eventsFlow.value =
                        if (commentsFlow.value.isEmpty()) Event.ShowEmptyView else Event.ShowActivities
                }
                .collect { body ->
                    isOnRequest = false
                    // The event is chosen after the body is applied, so it reflects the merged
                    // list.
                    handleResponseBody(body)
                    eventsFlow.value =
                        if (commentsFlow.value.isEmpty()) Event.ShowEmptyView else Event.ShowActivities
                }
        }
    }

    internal fun handleResponseBody(body: StoryCommentsResponse) {
        // An empty page still advances nextCursor and loadedAll, and its loading placeholder is
        // removed.
        nextCursor = body.next
        // A missing `next` marks the last page and stops `loadMore`.
        loadedAll = body.next == null
        if (body.items.isNotEmpty()) {

            val comments = body.items.map { AbstractComment.StoryComment(it) }
            // Appending also removes the loading placeholder.
            appendCommentsToCommentCells(comments)
        } else {
            commentsFlow.value = commentsFlow.value.filter { it !is CommentCell.Loading }
        }
    }

    fun startUpdatingComments(afterMillis: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // Polling runs on the IO dispatcher in the view model scope, so it stops when the view
            // model is cleared.
            StartUpdatingCommentsBlock(afterMillis, this@StoryCommentsViewModel).invoke()
        }
    }

    /**
     * Cold and endless: it fetches only while collected, always asks for the first page, emits
     * each response, then waits before the next request.
     */
    internal fun regularlyFetchedCommentsFlow(): Flow<StoryCommentsResponse> = flow {
        while (true) {
            updatesRequester.getRequestFlow(null).collect { response ->
                emit(response)
                // Poll more often while the newest comment is recent
                val newestItem = response.items.maxByOrNull { it.whenUpdated.kInstant }
                // The newest item is chosen by `whenUpdated`; an empty response falls back to the
                // 60 s default.
                val delayInSeconds = newestItem?.let { calculateNextFetchDelayInSeconds(it) }
                    ?: defaultTimeUntilNextCommentsFetchInSeconds
                delay(delayInSeconds * 1000)
            }
        }
    }

    internal fun calculateNextFetchDelayInSeconds(newestExistingItem: StoryComment): Long {
        val currentInstant = Clock.System.now()
        // Milliseconds since the newest update; a timestamp in the future gives a negative value
        // and so the short delay.
        val timeSinceLastUpdated = (currentInstant - newestExistingItem.whenUpdated.kInstant).inWholeMilliseconds

        // 10 × 1000 × 60 = 600000 ms. An update 3 minutes ago gives 180000 ms, under the limit, so
        // the next poll is in 5 s; one 20 minutes ago gives 60 s.
        return if (timeSinceLastUpdated < (10 * 1000 * 60))  /* 10 minutes */ {
            /* 5 seconds */
            5
        } else {
            defaultTimeUntilNextCommentsFetchInSeconds
        }
    }

    internal fun handleUpdateResponseBody(body: StoryCommentsResponse) {
        // An empty poll leaves the list untouched.
        if (body.items.isNotEmpty()) {

            val newComments = body.items
            val existingCommentCells = commentsFlow.value

            // Maps each incoming comment to the index of the cell with the same id, or −1 when it
            // is not listed yet.
            val updatedCommentsInComments: Map<StoryComment, Int> = newComments.associateWith { updatedComment ->
                existingCommentCells.indexOfFirst { it -> updatedComment.id == it.commentOrNull?.id }
            }

            // Index −1 entries are new comments; the rest replace existing cells.
            val (newCommentsComments, editedExistingComments) = updatedCommentsInComments.entries
                .partition { (_, indexOfFirst) -> indexOfFirst == -1 }

            val updatedExistingCells = updateCellsWithCommentAndIndexEntries(
                existingCommentCells, editedExistingComments
            )

            val unsortedNewCommentCells = newCommentsComments.map { it.key }

            // Filters and orders the new comments against the dates at both ends of the current
            // list.
            val newCommentCells = convertNewCommentsToCells(
                updatedExistingCells, unsortedNewCommentCells
            )

            // Each new cell is placed by binary search, so the existing list must already be
            // sorted by creation date in the current sort direction.
            val allCommentCells = insertNewCellsIntoExistingCells(newCommentCells, updatedExistingCells)

            commentsFlow.value = allCommentCells
        }
    }

    /**
     * Rebuilds only cells targeted by an entry index, keeping the faded and expanded state while
     * adapting to the updated comment's contracted flag.
     */
    private fun updateCellsWithCommentAndIndexEntries(
        existingCommentCells: List<CommentCell>,
        entries: List<Map.Entry<StoryComment, Int>>
    ) = existingCommentCells.mapIndexed { index, existingCell ->
        when (val updatedCommentCell = entries.firstOrNull { entry -> entry.value == index }) {
            null -> existingCell
            else -> {
                val comment = AbstractComment.StoryComment(updatedCommentCell.key)
                // A comment that should now show contracted keeps its open state but becomes
                // collapsable; an already collapsed cell stays collapsed.
                if (comment.shouldShowContracted) {
                    when (existingCell) {
                        is CommentCell.Expanded,
                        is CommentCell.ExpandedCollapsable -> CommentCell.ExpandedCollapsable(
                            comment
                        )

                        is CommentCell.FadedExpanded,
                        is CommentCell.FadedExpandedCollapsable -> CommentCell.FadedExpandedCollapsable(
                            comment
                        )

                        is CommentCell.Collapsed -> CommentCell.Collapsed(comment)
                        is CommentCell.Loading -> existingCell
                    }
                } else {
                    // A comment no longer contracted loses the collapsable variant, and a
                    // collapsed cell opens as `Expanded`.
                    when (existingCell) {
                        is CommentCell.Expanded,
                        is CommentCell.ExpandedCollapsable -> CommentCell.Expanded(
                            comment
                        )

                        is CommentCell.FadedExpanded,
                        is CommentCell.FadedExpandedCollapsable -> CommentCell.FadedExpanded(
                            comment
                        )

                        is CommentCell.Collapsed -> CommentCell.Expanded(comment)
                        is CommentCell.Loading -> existingCell
                    }
                }


            }
        }
    }

    private fun convertNewCommentsToCells(
        existingCommentCells: List<CommentCell>,
        newComments: List<StoryComment>
    ): List<CommentCell> {

        // The newest end of the list: the last cell when oldest first, the first cell otherwise.
        fun getComparedCommentCell(isOldestFirst: Boolean) = when (isOldestFirst) {
            true -> existingCommentCells.lastOrNull()
            false -> existingCommentCells.firstOrNull()
        }

        val comments = newComments.let { unsortedComments ->
            val oldestDateOrNull = (when (isOldestFirst()) {
                true -> existingCommentCells.firstOrNull()
                false -> existingCommentCells.lastOrNull()
            })?.let { it.creationDateOrNull }

            val newestDateOrNull = getComparedCommentCell(isOldestFirst())?.let {
                it.creationDateOrNull
            }

            // Both ends need a creation date; otherwise every new comment is kept unfiltered.
            if (oldestDateOrNull != null && newestDateOrNull != null) {
                val unsortedCommentDates =
                    unsortedComments.associateBy { it.id }.mapValues { it.value.whenCreated.kInstant }
                // Splits off comments created before the oldest listed one, then those after the
                // newest; the rest fall inside the listed range.
                val (publishedBeforeOldest, publishedAfterOldest) = unsortedComments
                    .partition { (unsortedCommentDates[it.id] ?: return@partition false) < oldestDateOrNull }
                val (commentsAfterNewest, comments) = publishedAfterOldest
                    .partition {
                        (unsortedCommentDates[it.id]
                            ?: return@partition false) > newestDateOrNull
                    }

                // When newest first and more pages remain, older comments belong to pages
                // `loadMore` will fetch, so they are dropped. Example: list spans 10:00 to 10:30,
                // cursor set; a 9:50 comment is dropped, a 10:40 one kept.
                val finalPublishedBeforeOldest = when {
                    !isOldestFirst() && nextCursor != null -> listOf()
                    else -> publishedBeforeOldest
                }

                val finalCommentsAfterNewest = when {
                    // The mirror rule: oldest first with pages remaining drops comments newer than
                    // the last listed one.
                    isOldestFirst() && nextCursor != null -> listOf()
                    else -> commentsAfterNewest
                }

                finalPublishedBeforeOldest + comments + finalCommentsAfterNewest
            } else {
                unsortedComments
            }
        }


        return comments.map { convertCommentToCell(AbstractComment.StoryComment(it)) }
    }

    /**
     * Inserts into a growing mutable copy, so each later search also sees cells inserted earlier
     * in the loop.
     */
    private fun insertNewCellsIntoExistingCells(
        cellsToInsert: List<CommentCell>,
        existingCells: List<CommentCell>
    ): List<CommentCell> {

        val cells: MutableList<CommentCell> = existingCells.toMutableList()

        for (cell in cellsToInsert) {

            // The comparison returns the listed cell's order relative to the new cell: ascending
            // dates when oldest first, descending otherwise. A missing date on either side counts
            // as "before", pushing the search rightward.
            val cmp = if (isOldestFirst()) {
                cmp@{ otherCell: CommentCell ->
                    val date = cell.creationDateOrNull ?: return@cmp -1
                    val otherDate = otherCell.creationDateOrNull ?: return@cmp -1
                    otherDate.compareTo(date)
                }
            } else {
                cmp@{ otherCell: CommentCell ->
                    val date = cell.creationDateOrNull ?: return@cmp -1
                    val otherDate = otherCell.creationDateOrNull ?: return@cmp -1
                    date.compareTo(otherDate)
                }
            }
            // A miss yields -(insertionPoint + 1); an exact match gives a negative value and is skipped
            val cmpBS = -(cells.binarySearch(comparison = cmp) + 1)

            Log.d(TAG, "actual insertion point: $cmpBS")
            if (cmpBS >= 0 && cmpBS <= cells.size) {
                Log.d(TAG, "inserted \"${cell.commentOrNull?.commentLbml}\" at index $cmpBS")
                cells.add(cmpBS, cell)
            }
        }

        return cells
    }

    private fun appendCommentsToCommentCells(comments: List<AbstractComment>) {
        // Placeholders are removed before appending so they never stay between pages.
        val filteredComments: List<CommentCell> = commentsFlow.value.filter { it !is CommentCell.Loading }
        // Duplicates are detected by `listIdentifier` against cells already listed, not within the
        // incoming page.
        val filteredCommentCellListIdentifiers = filteredComments.map { it.listIdentifier }.toSet()

        val filteredCommentCells = comments
            .map { convertCommentToCell(it) }
            .filter { !filteredCommentCellListIdentifiers.contains(it.listIdentifier) }


        val resultList = filteredComments + filteredCommentCells
        Log.d(
            TAG,
            "displayed comments: ${resultList.filterIsInstance<CommentCell.Expanded>().map { it.comment.commentLbml }}"
        )
        commentsFlow.value = resultList
    }

    /**
     * Contracted comments start collapsed regardless of selection; while a selection exists, only
     * the selected comment shows unfaded.
     */
    private fun convertCommentToCell(comment: AbstractComment) = when {
        comment.shouldShowContracted -> CommentCell.Collapsed(comment)
        selectedCommentId != null -> {
            if (comment.id == selectedCommentId) CommentCell.Expanded(comment) else CommentCell.FadedExpanded(
                comment
            )
        }

        else -> CommentCell.Expanded(comment)
    }

    fun toggleSelectComment(selectedComment: AbstractComment) {
        // Any existing selection is cleared, even when a different comment was tapped.
        if (selectedCommentId == null) {
            selectComment(selectedComment)
        } else {
            deselectComment()
        }
    }

    fun selectComment(selectedComment: AbstractComment) {
        selectedCommentId = selectedComment.id

        // Only open, unfaded cells of other comments are faded; collapsed and loading cells keep
        // their variant.
        commentsFlow.value = commentsFlow.value.map { commentCell ->
            when (commentCell) {
                is CommentCell.Expanded -> if (commentCell.comment.id != selectedComment.id) CommentCell.FadedExpanded(commentCell.comment) else commentCell
                is CommentCell.ExpandedCollapsable -> if (commentCell.comment.id != selectedComment.id) CommentCell.FadedExpandedCollapsable(
                    commentCell.comment
                ) else commentCell

                else -> commentCell
            }
        }
    }

    fun deselectComment() {
        selectedCommentId = null

        // Restores each faded variant to its unfaded counterpart.
        commentsFlow.value = commentsFlow.value.map { commentCell ->
            when (commentCell) {
                is CommentCell.FadedExpanded -> CommentCell.Expanded(commentCell.comment)
                is CommentCell.FadedExpandedCollapsable -> CommentCell.ExpandedCollapsable(
                    commentCell.comment
                )

                else -> commentCell
            }
        }
    }

    fun deleteSelectedComment() {
        // Does nothing without a selection; the id is captured before the coroutine starts.
        selectedCommentId?.let {
            viewModelScope.launch {
                DeleteSelectedCommentBlock(it, this@StoryCommentsViewModel).invoke()
            }
        }
    }

    fun toggleMemberBlock(ownerId: String, isBlocked: Boolean) {
        // The request asks for the opposite of the current state: a blocked owner gets `blocking =
        // false`.
        val updateRequest = MemberRelationshipUpdateRequest(blocking = !isBlocked)
        viewModelScope.launch {
            ToggleMemberBlockJob(ownerId, updateRequest, this@StoryCommentsViewModel).collect()
        }
    }

    var commentsUpdatedListener: CommentsUpdatedListener? = null

    internal fun updateMemberBlockedInComments(memberId: String, isBlocked: Boolean) {
        // Touches every cell of the given member, so all of that member's comments change
        // together.
        commentsFlow.value = commentsFlow.value.map { commentCell ->
            val listedComment = commentCell.commentOrNull
            if (listedComment?.member?.id == memberId) {
                // Only story comments can be copied with a new blocked flag; other comment kinds
                // keep their cell.
                val oldComment = listedComment as? AbstractComment.StoryComment
                    ?: return@map commentCell
                val newComment = oldComment.copy(
                    value = oldComment.value.copy(blocked = isBlocked)
                )
                // Blocking collapses the cell and unblocking shows it plainly `Expanded`, whatever
                // its earlier variant or the current selection.
                if (isBlocked) CommentCell.Collapsed(newComment) else CommentCell.Expanded(newComment)
            } else {
                commentCell
            }
        }
    }

    fun expandCell(commentID: String) {
        commentsFlow.value = commentsFlow.value.map { commentCell ->
            when {
                // Only a `Collapsed` cell with this id opens, and it opens as collapsable so
                // `collapseCell` can close it again.
                commentCell is CommentCell.Collapsed && commentCell.comment.id == commentID -> CommentCell.ExpandedCollapsable(
                    commentCell.comment
                )

                else -> commentCell
            }
        }
    }

    fun collapseCell(commentID: String) {
        commentsFlow.value = commentsFlow.value.map { commentCell ->
            when {
                // Only the collapsable variant can be collapsed; plain `Expanded` and faded cells
                // are left as they are.
                commentCell is CommentCell.ExpandedCollapsable && commentCell.comment.id == commentID -> CommentCell.Collapsed(
                    commentCell.comment
                )

                else -> commentCell
            }
        }
    }
}
