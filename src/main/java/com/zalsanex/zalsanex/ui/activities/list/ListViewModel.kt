/*
 * Loads one list, its statistics and, when a member is logged in, that member's relationship to
 * it, all in parallel. It then fetches the first page of entries with a request that carries the
 * list owner's id and short name, and publishes the results through _listResults and _listEntries.
 * uiState combines those with local display flags and rebuilds the adapter rows in listUIState on
 * a background dispatcher. Further pages go through loadNextPage, which uses entriesCursor and
 * currentlyLoadingJob as guards, while reload clears everything and starts over. A per-list sort
 * is read from ListSortRepository at init and saved or removed by applyFilter, and likes,
 * subscriptions and removals call the lists API and report back through the events channel.
 */
package com.zalsanex.zalsanex.ui.activities.list

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmsMemberRelationship
import com.zalsanex.api.model.GetEntriesSort
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntriesResponse
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListRelationship
import com.zalsanex.api.model.ListRelationshipUpdateRequest
import com.zalsanex.api.model.ListStatistics
import com.zalsanex.api.model.ListUpdateRequest
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.Tag
import com.zalsanex.api.support.Nullable
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.extensions.canICustomiseBackdrop
import com.zalsanex.zalsanex.helpers.insertEvery
import com.zalsanex.zalsanex.helpers.myRelationship
import com.zalsanex.zalsanex.util.showAds
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.updateMyRelationship
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.model.filter.builder.ListEntriesRequestBuilder
import com.zalsanex.zalsanex.room.ZalsanexDatabase
import com.zalsanex.zalsanex.room.ListSort
import com.zalsanex.zalsanex.room.ListSortRepository
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel
import com.zalsanex.zalsanex.ui.item.ListFragmentAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Factory in the companion object builds this with a repository over the app database's list sort
 * DAO.
 */
class ListViewModel(
    internal val listId: String,
    private val repository: ListSortRepository
) : ViewModel() {

    /**
     * listRelationship is null when nobody is logged in, because loadContent only fetches it then;
     * setLiked returns early on that null.
     */
    data class ListResults(val list: List, val listStatistics: ListStatistics, val listRelationship: ListRelationship?)

    private val TAG = "List VM"
    private val SHUFFLE_ID = "SHUFFLE_BUTTON_ID"
    var currentVisibleItem: Int = 0

    /**
     * Replaced by applyFilter, resetFilters and init, and copied with the owner's fields by
     * loadContent before each first-page fetch, so fetchListEntries always builds from the latest
     * value.
     */
    var request: ListEntriesRequestBuilder = ListEntriesRequestBuilder()
    /**
     * Null before the first page loads and again once the server returns no next cursor, so
     * loadNextPage does nothing in either state.
     */
    private var entriesCursor: String? = null

    /**
     * Snapshot taken on first access; init reads it right after applying the stored sort, so
     * resetFilters goes back to that sort rather than to a bare builder.
     */
    private val originalRequest: ListEntriesRequestBuilder by lazy { request.copy() }

    private val _listResults: MutableStateFlow<ListResults?> = MutableStateFlow(null)
    val listResults: StateFlow<ListResults?> = _listResults.asStateFlow()

    private val _listEntries: MutableStateFlow<kotlin.collections.List<ListEntry>> = MutableStateFlow(emptyList())
    val listEntries: StateFlow<kotlin.collections.List<ListEntry>> = _listEntries.asStateFlow()

    val list: List?
        get() = listResults.value?.list

    /**
     * True only for the shuffle sort, which adds the shuffle-again button below the entries.
     */
    private val shuffle: Boolean
        get() = request.sort?.value == GetEntriesSort.Shuffle

    /**
     * Entry ids whose spoilers the user revealed; the set only grows and reload does not clear it.
     */
    private val revealedEntries = MutableStateFlow<Set<String>>(setOf())
    private val displayMode = MutableStateFlow(DisplayMode.Poster)
    private val descriptionExpanded = MutableStateFlow(false)
    private val showPercentage = MutableStateFlow(true)
    /**
     * Read once at construction and read again on every applyFilter call, so a changed global
     * setting shows up the next time filters are applied.
     */
    private val fadeWatched = MutableStateFlow(Data.getBoolean("GLOBAL_FADE_WATCHED"))

    /**
     * Both values are overwritten by every entries page, first or later, rather than accumulated.
     */
    private val entriesRelationship = MutableStateFlow<FilmsMemberRelationship?>(null)
    private val totalFilmCount = MutableStateFlow(0)
    /**
     * listUIState computes the same percentage from these two values itself, so in uiState this
     * flow acts as an extra change signal.
     */
    private val percentWatched = combine(
        entriesRelationship,
        totalFilmCount,
        percentWatchedTransform(),
    )
    private val totalWatched = entriesRelationship.mapTotalWatched()

    /**
     * The first loaded entry, or null while the entries list is empty, for example right after
     * reload.
     */
    val backdropEntry: ListEntry?
        get() = listEntries.value.firstOrNull()

    /**
     * A non-null job means a next-page load is running; because it is a flow, changes to it add or
     * remove the Loading row in uiState.
     */
    private var currentlyLoadingJob: MutableStateFlow<Job?> = MutableStateFlow(null)

    val tags: Flow<kotlin.collections.List<Tag>> = listResults.filterNotNull().mapTags()

    /**
     * combine emits only after every source has emitted once, then on any later change; the lambda
     * ignores the values array, and listUIState reads the current .value of each source instead.
     */
    val uiState: Flow<kotlin.collections.List<ListFragmentAdapter.Item>> = combine(
        _listResults,
        listEntries,
        revealedEntries,
        displayMode,
        descriptionExpanded,
        showPercentage,
        totalFilmCount,
        percentWatched,
        totalWatched,
        currentlyLoadingJob,
        fadeWatched
    ) { values ->
        listUIState()
    }.flowOn(Dispatchers.Default)

    /**
     * A Channel() with no buffer, so each send suspends its coroutine until the event is
     * collected, and receiveAsFlow hands each event to a single collector.
     */
    internal val _events = Channel<Event>()
    val events: Flow<Event> = _events.receiveAsFlow()

    val bottomUIState: Flow<CommentsViewModel.FooterUI> = listResults.filterNotNull().mapBottomUIState()

    /**
     * Cancelling the running page job stops a page for the old request from being appended to the
     * cleared entries; the job's own final null assignment is then skipped, so the update sets
     * null here.
     */
    fun reload() {
        _listResults.value = null
        _listEntries.value = emptyList()
        entriesCursor = null
        currentlyLoadingJob.update {
            it?.cancel()
            null
        }
        viewModelScope.launch {
            loadContent()
        }
    }

    /**
     * The fade setting is refreshed on every call, but a reload happens only when the new builder
     * is not equal to the current one. The stored sort is written or removed on every call either
     * way.
     */
    fun applyFilter(builder: ListEntriesRequestBuilder) {
        fadeWatched.value = Data.getBoolean("GLOBAL_FADE_WATCHED")
        if (request != builder) {
            request = builder
            reload()
        }

        viewModelScope.launch {
            // store or forget the sort chosen for this list
            val sort = builder.sort?.value
            // Example: rememberSort true with a Shuffle sort stores (listId, Shuffle);
            // rememberSort false, or no sort, deletes any row held for listId.
            if (builder.rememberSort && sort != null) {
                insert(ListSort(listId, sort))
            } else {
                delete(listId)
            }
        }
    }

    /**
     * Always reloads, even when the request already equals the original.
     */
    fun resetFilters() {
        request = originalRequest
        reload()
    }

    /**
     * A transport failure triggers a status check and returns that error. A 200 response succeeds
     * and a 404 becomes NotFound; the when has no else branch, so every response subtype must be
     * matched.
     */
    internal suspend fun fetchList(listId: String): Result<List> {
        val response = ZalsanexAPIManager.shared().listsAPI
            .getList(listId)
            .getOrElse {
                SystemStatusManager.checkStatus()
                return Result.failure(it)
            }
        return when (response) {
            is ListsApi.GetListResponseStatus._200 -> Result.success(response.value)
            is ListsApi.GetListResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(response.value))
        }
    }

    /**
     * Same pattern as fetchList, applied to the statistics endpoint.
     */
    internal suspend fun fetchListStats(listId: String): Result<ListStatistics> {
        val response = ZalsanexAPIManager.shared().listsAPI
            .getListStatistics(listId)
            .getOrElse {
                SystemStatusManager.checkStatus()
                return Result.failure(it)
            }
        return when (response) {
            is ListsApi.GetListStatisticsResponseStatus._200 -> Result.success(response.value)
            is ListsApi.GetListStatisticsResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(response.value))
        }
    }

    /**
     * Same pattern as fetchList, with a 403 response also mapped to Forbidden.
     */
    internal suspend fun fetchListRelationship(listId: String): Result<ListRelationship> {
        val response = ZalsanexAPIManager.shared().listsAPI
            .myRelationshipToList(listId)
            .getOrElse {
                SystemStatusManager.checkStatus()
                return Result.failure(it)
            }
        return when (response) {
            is ListsApi.MyRelationshipToListResponseStatus._200 -> Result.success(response.value)
            is ListsApi.MyRelationshipToListResponseStatus._403 -> Result.failure(CommonThrowable.Forbidden(response.value))
            is ListsApi.MyRelationshipToListResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(response.value))
        }
    }

    /**
     * Errors are thrown inside runCatching and come out as a failed Result. The params come from
     * the current request with the id and cursor overridden, so a null cursor asks for the first
     * page.
     */
    private suspend fun fetchListEntries(cursor: String?): Result<ListEntriesResponse> = runCatching {
        val params = request.build().value.copy(id = listId, cursor = cursor)
        val response = ZalsanexAPIManager.shared().listsAPI
            .getEntries(params)
            .getOrElse {
                SystemStatusManager.checkStatus()
                throw it
            }
        when (response) {
            is ListsApi.GetEntriesResponseStatus._200 -> response.value
            is ListsApi.GetEntriesResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
            is ListsApi.GetEntriesResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
            is ListsApi.GetEntriesResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
        }
    }

    /**
     * The list, the statistics and, if fetched, the relationship must all succeed; any failure
     * sends an error event and leaves _listResults null, so uiState stays empty. A failed entries
     * fetch only reports the error and still publishes the results.
     */
    private suspend fun loadContent() {
        coroutineScope {
            if (listId.isBlank()) return@coroutineScope

            Log.d(TAG, "Loading list - $listId")

            val listDeferred = async { fetchList(listId) }
            val listStatsDeferred = async { fetchListStats(listId) }
            // With nobody logged in no request is made and relationship ends up null.
            val listRelationshipDeferred = if (CurrentMemberManager.loggedIn()) async {
                fetchListRelationship(listId)
            } else null

            // the list entries request relies on the list response
            val fetchedList = listDeferred.await().getOrElse {
                val errorMessage = "Error loading list".withError(it)
                _events.send(Event.ShowErrorMessage(errorMessage))
                Log.w(TAG, errorMessage)
                // Returning from coroutineScope still waits for the other async children to finish
                // before loadContent returns.
                return@coroutineScope
            }
            val stats = listStatsDeferred.await().getOrElse {
                val errorMessage = "Error loading list statistics".withError(it)
                _events.send(Event.ShowErrorMessage(errorMessage))
                Log.w(TAG, errorMessage)
                return@coroutineScope
            }
            val relationship = listRelationshipDeferred?.await()?.getOrElse {
                val errorMessage = "Error loading list relationship".withError(it)
                _events.send(Event.ShowErrorMessage(errorMessage))
                Log.w(TAG, errorMessage)
                return@coroutineScope
            }

            Log.d(TAG, "List loaded - $listId")

            // The entries request needs the owner's id and short name, which are known only after
            // the list itself has loaded.
            request = request.copy(ownerId = fetchedList.owner.id, ownerShortName = fetchedList.owner.shortName)

            // After reload entriesCursor is null, so this fetches the first page.
            fetchListEntries(entriesCursor)
                .onSuccess {entries ->
                    totalFilmCount.value = entries.metadata.filteredFilmCount
                    // Keeps only the relationship summary whose member id matches the current
                    // member, or null when none matches.
                    entriesRelationship.value = entries.relationships.firstOrNull { it.member.id == CurrentMemberManager.memberId }
                    _listEntries.value = entries.items
                    entriesCursor = entries.next
                }
                .onFailure {
                    val errorMessage = "Error loading list entries".withError(it)
                    Log.e(TAG, errorMessage)
                    _events.send(Event.ShowErrorMessage(errorMessage))
                }
            // Set after the entries so that the first non-empty uiState emission already includes
            // the first page when it loaded.
            _listResults.value = ListResults(
                list = fetchedList,
                listStatistics = stats,
                listRelationship = relationship
            )
        }
    }

    /**
     * The update leaves null as null, so statistics that arrive before the list has loaded are
     * dropped. Failures are logged but send no event.
     */
    fun reloadStatistics() {
        viewModelScope.launch {
            fetchListStats(listId)
                .onSuccess { stats ->
                    _listResults.update {
                        it?.copy(listStatistics = stats)
                    }
                }
                .onFailure {
                    Log.w(TAG, "Get list statistics failed".withError(it))
                }
        }
    }

    /**
     * With no relationship the current value counts as false, so the call asks to subscribe. State
     * changes only from the server's response, not ahead of it. A 403 or 404 thrown in onSuccess,
     * or a rethrown transport error, reaches the outer runCatching, which logs it and sends an
     * error event.
     */
    fun toggleSubscribed() {
        val desiredSubscribed = !(listResults.value?.listRelationship?.subscribed ?: false)
        val request = ListRelationshipUpdateRequest(
            subscribed = Nullable.Some(desiredSubscribed)
        )
        viewModelScope.launch {
            runCatching {
                ZalsanexAPIManager.shared().listsAPI.updateMyRelationship(listId, request)
                    .onSuccess { response ->
                        when (response) {
                            is ListsApi.UpdateMyRelationshipResponseStatus._200 -> {
                                _listResults.update {
                                    it?.copy(listRelationship = response.value.data)
                                }
                                val status = if (response.value.data.subscribed) "enabled" else "muted"
                                val message = "Notifications have been $status for this thread"
                                _events.send(Event.ShowSuccessMessage(message))
                            }

                            is ListsApi.UpdateMyRelationshipResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                            is ListsApi.UpdateMyRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                        }
                    }
                    .onFailure {
                        SystemStatusManager.checkStatus()
                        throw it
                    }
            }.onFailure {
                Log.w(TAG, "Error subscribing to list $listId".withError(it))
                _events.send(Event.ShowErrorMessage("Error subscribing to list".withError(it)))
            }
        }
    }

    /**
     * Optimistic update: the likes count and the relationship change at once, the server's
     * relationship replaces them on a 200 response, and any failure undoes the count change and
     * restores existingLiked. Example: 10 likes with liked true shows 11 at once, and a failure
     * computes 11 - 1 = 10.
     */
    fun setLiked(liked: Boolean) {
        val existingLiked = listResults.value?.listRelationship?.liked ?: run {
            // no relationship when the user isn't logged in
            return
        }
        _listResults.update {
            it?.copy(
                listStatistics = it.listStatistics.copy(
                    counts = it.listStatistics.counts.copy(
                        likes = it.listStatistics.counts.likes + if (liked) 1 else -1
                    )
                ),
                listRelationship = it.listRelationship?.copy(liked = !existingLiked)
            )
        }

        val request = ListRelationshipUpdateRequest(
            liked = Nullable.Some(liked)
        )
        viewModelScope.launch {
            runCatching {
                ZalsanexAPIManager.shared().listsAPI.updateMyRelationship(listId, request)
                    .onSuccess { response ->
                        when (response) {
                            is ListsApi.UpdateMyRelationshipResponseStatus._200 -> {
                                _listResults.update {
                                    it?.copy(listRelationship = response.value.data)
                                }
                                // Tracks from the server's liked value, not from the argument.
                                if (response.value.data.liked) {
                                    TrackEvent.List.Like(listId).log()
                                } else {
                                    TrackEvent.List.Unlike(listId).log()
                                }
                            }

                            is ListsApi.UpdateMyRelationshipResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                            is ListsApi.UpdateMyRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                        }
                    }
                    .onFailure {
                        SystemStatusManager.checkStatus()
                        throw it
                    }
            }.onFailure {
                Log.w(TAG, "Error liking list $listId".withError(it))
                _listResults.update {
                    it?.copy(
                        listStatistics = it.listStatistics.copy(
                            counts = it.listStatistics.counts.copy(
                                likes = it.listStatistics.counts.likes - if (liked) 1 else -1
                            )
                        ),
                        listRelationship = it.listRelationship?.copy(liked = existingLiked)
                    )

                }
            }
        }
    }

    /**
     * Needs the loaded list's version for the update request; before the list has loaded the call
     * does nothing.
     */
    fun removeFilmFromList(filmId: String) {
        val listVersion = _listResults.value?.list?.version ?: run {
            // list not loaded yet
            return
        }
        val request = ListUpdateRequest(
            version = listVersion,
            filmsToRemove = listOf(filmId)
        )
        viewModelScope.launch {
            runCatching {
                ZalsanexAPIManager.shared().listsAPI.updateList(listId, request)
                    .onSuccess { response ->
                        when (response) {
                            is ListsApi.UpdateListResponseStatus._200 -> {
                                // The list is replaced from the response and the entry is filtered
                                // out locally. Entries are not fetched again and totalFilmCount is
                                // left unchanged.
                                _listResults.update {
                                    it?.copy(list = response.value.data)
                                }
                                _listEntries.update { entries ->
                                    entries.filter { it.film.id != filmId }
                                }
                                TrackEvent.List.Update(listId).log()
                            }

                            is ListsApi.UpdateListResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                            is ListsApi.UpdateListResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                            is ListsApi.UpdateListResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                        }
                    }
                    .onFailure {
                        SystemStatusManager.checkStatus()
                        throw it
                    }
            }.onFailure {
                Log.w(TAG, "Failed to remove film $filmId from list $listId".withError(it))
                _events.send(Event.ShowErrorMessage("Error removing film from list".withError(it)))
            }
        }
    }

    fun blockCommentMember(id: String, blocking: Boolean) {
        // The request carries the negation of blocking, while the original value is passed on
        // alongside it.
        val request = MemberRelationshipUpdateRequest(blocking = !blocking)
        viewModelScope.launch {
            runBlockCommentMember(id, request, blocking)
        }
    }

    /**
     * Example: with cursor "c2" and no running job, it fetches the page after "c2", appends it,
     * stores the next cursor, and clears the job. A second call while that runs returns at the job
     * check.
     */
    fun loadNextPage() {
        val cursor = entriesCursor ?: return
        if (currentlyLoadingJob.value != null) return

        // Storing the job makes uiState add the Loading row and blocks further calls until the job
        // clears it.
        currentlyLoadingJob.value = viewModelScope.launch {
            val entries = fetchListEntries(cursor)
            if (entries.isSuccess) {
                val data = entries.getOrThrow()
                totalFilmCount.value = data.metadata.filteredFilmCount
                entriesRelationship.value = data.relationships.firstOrNull { it.member.id == CurrentMemberManager.memberId }
                // distinct keeps an item that is already held from being appended twice.
                _listEntries.update { current ->
                    (current + data.items).distinct()
                }
                entriesCursor = data.next
            }
            entries.onFailure {
                val errorMessage = "Error loading list entries".withError(it)
                Log.e(TAG, errorMessage)
                _events.send(Event.ShowErrorMessage(errorMessage))
            }
            // Skipped when reload cancels the job, which clears the field itself.
            currentlyLoadingJob.value = null
        }
    }

    /**
     * Rebuilds the first entry with this film id with its member relationship updated, then
     * republishes a new list so the StateFlow emits. It does nothing when the film is not among
     * the loaded entries, and when the film has no relationships they stay null.
     */
    fun updateFilmRelationship(filmId: String, relationship: FilmRelationship) {
        val currentEntries = listEntries.value.toMutableList()
        val index = currentEntries.indexOfFirst { it.film.id == filmId }
        if (index == -1) return

        val currentEntry = currentEntries[index]
        val updatedFilmRelationships = currentEntry.film.relationships?.updateMyRelationship(relationship)

        val updatedEntry = currentEntry.copy(
            film = currentEntry.film.copy(
                relationships = updatedFilmRelationships
            )
        )

        currentEntries[index] = updatedEntry
        _listEntries.value = currentEntries
    }

    /**
     * Flips between Poster and DetailRow; listUIState then emits Poster or Detail rows for every
     * entry.
     */
    fun toggleLayout() {
        displayMode.update {
            it.toggled()
        }
    }

    fun toggleDescriptionExpanded() {
        descriptionExpanded.update { !it }
    }

    fun toggleShowPercentage() {
        showPercentage.update { !it }
    }

    /**
     * Adding an id that is already in the set has no effect.
     */
    fun revealSpoiler(entryId: String) {
        revealedEntries.update { it + entryId }
    }

    sealed interface Event {

        data class CommentMemberBlocked(val id: String, val blocked: Boolean) : Event
        data class ShowSuccessMessage(val message: String) : Event
        data class ShowErrorMessage(val message: String) : Event
    }
    enum class DisplayMode {
        Poster, DetailRow;

        fun toggled(): DisplayMode {
            return when (this) {
                DetailRow -> Poster
                Poster -> DetailRow
            }
        }
    }

    /**
     * Adapts the top-level percentWatched function into the suspend lambda shape that combine
     * expects.
     */
    private fun percentWatchedTransform(): suspend (FilmsMemberRelationship?, Int) -> Int = { relationship, count -> com.zalsanex.zalsanex.ui.activities.list.percentWatched(relationship, count) }

    private fun Flow<FilmsMemberRelationship?>.mapTotalWatched(): Flow<Int> = RelationshipWatchesFlow(this)

    private fun Flow<ListResults>.mapTags(): Flow<kotlin.collections.List<Tag>> = TagsFlow(this)

    /**
     * Nulls emitted through the collector are dropped, so subscribers only see footer states.
     */
    private fun Flow<ListResults>.mapBottomUIState(): Flow<CommentsViewModel.FooterUI> =
        flow<CommentsViewModel.FooterUI?> { this@mapBottomUIState.collect(FooterCollector(this)) }.filterNotNull()

    private suspend fun runBlockCommentMember(id: String, request: MemberRelationshipUpdateRequest, blocking: Boolean) =
        blockCommentMember(id, request, blocking)

    /**
     * The adapter rows in header, likes, tags, entries (with banner ads every 20 unless hidden),
     * shuffle button, loading order; empty until the list results arrive.
     */
    private fun listUIState(): kotlin.collections.List<ListFragmentAdapter.Item> {
        // Reads the current value of each source rather than the values passed in by combine, and
        // returns no rows until the list results exist.
        val (list, stats, relationship) = _listResults.value ?: return emptyList()
        val entries = listEntries.value
        val posterMode = displayMode.value == DisplayMode.Poster
        val watched = entriesRelationship.value?.relationship?.counts?.watches ?: 0
        return buildList {
            // The backdrop flag comes from the first entry's film and is false when there are no
            // entries.
            add(ListFragmentAdapter.Item.Header(list, entries.firstOrNull()?.film?.canICustomiseBackdrop == true, posterMode, descriptionExpanded.value))
            add(ListFragmentAdapter.Item.Likes(list, stats, relationship, showPercentage = showPercentage.value,
                percentWatched = com.zalsanex.zalsanex.ui.activities.list.percentWatched(entriesRelationship.value, totalFilmCount.value), totalWatched = watched, totalFilmCount = totalFilmCount.value))
            if (list.tags2.isNotEmpty()) add(ListFragmentAdapter.Item.Tags(list.tags2))
            val rows: kotlin.collections.List<ListFragmentAdapter.Item> = entries.map { entry ->
                val faded = fadeWatched.value && entry.film.myRelationship?.watched == true
                if (posterMode) ListFragmentAdapter.Item.Poster(list, entry, faded)
                else ListFragmentAdapter.Item.Detail(list, entry, faded, entry.containsSpoilers == true && entry.entryId !in revealedEntries.value)
            }
            // Ads need both the owner not hiding them in content and the current member's showAds
            // returning true; rows are passed to insertEvery with 20 and the ad factory.
            val showAds = !list.owner.hideAdsInContent && CurrentMemberManager.currentMember.showAds()
            addAll(if (showAds) rows.insertEvery(20, false, ListViewModelBannerAdFactory) else rows)
            if (shuffle && entries.isNotEmpty()) add(ListFragmentAdapter.Item.Button(SHUFFLE_ID, R.string.shuffle_again))
            if (currentlyLoadingJob.value != null) add(ListFragmentAdapter.Item.Loading)
        }
    }

    /**
     * insert, delete and listSort each run their repository call on the IO dispatcher and suspend
     * the caller until it finishes.
     */
    internal suspend fun insert(sort: ListSort) {
        withContext(Dispatchers.IO) {
            repository.insert(sort)
        }
    }

    internal suspend fun delete(listId: String) {
        withContext(Dispatchers.IO) {
            repository.delete(listId)
        }
    }

    private suspend fun listSort(listId: String): ListSort? {
        return withContext(Dispatchers.IO) {
            repository.listSort(listId)
        }
    }

    companion object {
        fun Factory(listID: String) = viewModelFactory {
            initializer {
                // The Application is taken from the creation extras; the as cast throws if it is
                // not a ZalsanexApplication.
                val application = (this[APPLICATION_KEY] as ZalsanexApplication)
                ListViewModel(
                    listId = listID,
                    repository = ListSortRepository(
                        ZalsanexDatabase.getDatabase(application).listSortDao()
                    )
                )
            }
        }

    }

    /**
     * Placed after every property initialiser, so repository, request and the flows already exist
     * when it runs. It loads the stored sort, sets rememberSort to whether one was found, pins
     * originalRequest and only then loads the content.
     */
    init {
        viewModelScope.launch {
            val sort = listSort(listId)?.sort?.let { PaginatedRequestSort.GetEntriesSort(it) }
            request = request.copy(sort = sort, rememberSort = sort != null)
            // fixes the original request to include the stored sort
            originalRequest
            loadContent()
        }
    }
}
