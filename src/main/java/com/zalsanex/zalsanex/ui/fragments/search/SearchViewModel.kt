/*
 * Runs a search screen: typed text is debounced, then paged search requests fill a map of adapter
 * rows keyed by result type, with a null key for the all-types tab and one cursor per key for
 * loading more. Each page is converted to rows, member rows get their following status from
 * concurrent relationship requests, and the page is then merged into the map. The search text, the
 * selected type, the cursors and the load-more job are shared by every path, and a response whose
 * query no longer matches the current text is dropped. A separate call fills a flow of film
 * services.
 */
package com.zalsanex.zalsanex.ui.fragments.search

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.SearchApi
import com.zalsanex.api.model.AbstractSearchItem
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.SearchResultType
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.isLink
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.ui.item.SearchItemListAdapter
import com.zalsanex.zalsanex.util.FragCell
import com.zalsanex.zalsanex.util.debounce
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel : ViewModel() {
    private val _searchText = MutableStateFlow("")
    val searchText = _searchText.asStateFlow()

    /**
     * Built lazily on the first setSearchText call; the callback acts only when the text differs
     * from the current value, so repeating the same text keeps the existing results and cursors.
     */
    private val searchTextDebounced by lazy {
        // forward text changes to _searchText
        debounce<String>(600, viewModelScope) { text ->
            if (_searchText.value != text) {
                _searchText.value = text

                // clear previous results
                _searchResults.value = mapOf()
                // Cursors belong to the previous query, so they are cleared with the results;
                // otherwise loadMore would page the new text with an old cursor.
                cursors.clear()
                // Blank text leaves every tab empty and sends no request.
                if (text.isNotBlank()) {
                    viewModelScope.launch {
                        // Only the selected tab gets its first page here; other tabs load when
                        // notifyTabChange finds their entries empty.
                        loadPage(null, text, selectedSearchType)
                    }
                }
            }
        }
    }

    /**
     * A missing key means no page has loaded for that type yet; a stored null means the last
     * response had no next page. loadMore treats both as nothing to load.
     */
    private val cursors = mutableMapOf<SearchResultType?, String?>() // Cursor per search result type

    // Currently selected search result type
    internal var selectedSearchType: SearchResultType? = SearchResultType.FilmSearchItem
    /**
     * Set while a loadMore coroutine runs so that a second call in the meantime is skipped.
     */
    private var loadMoreJob: Job? = null

    internal val _searchResults = MutableStateFlow<Map<SearchResultType?, List<SearchItemListAdapter.Row>>>(mapOf())
    val searchResults = _searchResults.asStateFlow()

    private val servicesFlow = MutableStateFlow<List<Service>>(listOf())
    val services: StateFlow<List<Service>> = servicesFlow.asStateFlow()

    /**
     * Member rows start with a null following status, which fetchFollowingStatuses fills in later;
     * story items become Link or Story rows depending on isLink; any other subtype gives null and
     * is dropped by mapNotNull.
     */
    internal fun getInRow(inRow: AbstractSearchItem): SearchItemListAdapter.Row? = when (inRow) {
            is AbstractSearchItem.ArticleSearchItem -> {
                SearchItemListAdapter.Row.Journal(inRow.value)
            }

            is AbstractSearchItem.ContributorSearchItem -> {
                SearchItemListAdapter.Row.Contributor(inRow.value)
            }

            is AbstractSearchItem.FilmSearchItem -> {
                SearchItemListAdapter.Row.Film(inRow.value)
            }

            is AbstractSearchItem.ListSearchItem -> {
                SearchItemListAdapter.Row.List(inRow.value)
            }

            is AbstractSearchItem.MemberSearchItem -> {
                SearchItemListAdapter.Row.Member(inRow.value, null)
            }

            is AbstractSearchItem.PodcastSearchItem -> {
                SearchItemListAdapter.Row.Podcast(inRow.value)
            }

            is AbstractSearchItem.ReviewSearchItem -> {
                SearchItemListAdapter.Row.Review(inRow.value)
            }

            is AbstractSearchItem.StorySearchItem -> {
                if (inRow.value.story.isLink) {
                    SearchItemListAdapter.Row.Link(inRow.value)
                } else {
                    SearchItemListAdapter.Row.Story(inRow.value)
                }
            }
            else -> null
    }

    internal suspend fun loadPage(cursor: String?, text: String?, type: SearchResultType?) {
        try {
            // A null type asks for all eight types in one request, and the page is stored under
            // the null key.
            val types = if (type != null) {
                listOf(type)
            } else listOf(
                SearchResultType.FilmSearchItem,
                SearchResultType.ReviewSearchItem,
                SearchResultType.ListSearchItem,
                SearchResultType.ContributorSearchItem,
                SearchResultType.MemberSearchItem,
                SearchResultType.StorySearchItem,
                SearchResultType.ArticleSearchItem,
                SearchResultType.PodcastSearchItem
            )
            // Fetch search results
            val response = ZalsanexAPIManager.shared().searchAPI.search(
                SearchApi.SearchQueryParams(
                    perPage = 20,
                    cursor = cursor,
                    input = text.orEmpty(),
                    include = types
                )
            ).getOrElse { e ->
                SystemStatusManager.checkStatus()
                // The failure is rethrown after the status check so that the catch below logs it.
                throw e
            }
            val response200 = when (response) {
                is SearchApi.SearchResponseStatus._200 -> response
                is SearchApi.SearchResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
            }
            // Stale guard: if the text changed while the request ran (for example a request for
            // "al" returns after the text became "alien"), neither the cursor nor the rows are
            // stored.
            if (text.orEmpty() != _searchText.value) return
            // The next cursor is stored before the rows are published; a null next ends paging for
            // this type.
            cursors[type] = response200.value.next

            // Row conversion and the relationship requests run on the Default dispatcher.
            withContext(Dispatchers.Default) {
                // Convert items into rows and fetch following status for members
                val rows = response200.value.items.mapNotNull { inRow ->
                    getInRow(inRow)
                }
                val rowsWithFollowing = fetchFollowingStatuses(rows)

                // Append results into the map
                _searchResults.update { currentMap ->
                    if (text.orEmpty() != _searchText.value) return@update currentMap
                    // The text is checked again because it can change during the relationship
                    // requests; returning currentMap leaves the state untouched.
                    val filmsMap = currentMap.toMutableMap()
                    // With type null the page holds all types, stored under the null key that the
                    // All tab reads.
                    filmsMap[type]?.let { existing ->
                        filmsMap[type] = append(dropLoadingRow(existing), rowsWithFollowing)
                    } ?: run {
                        // No entry yet for this type, so the page becomes the list.
                        filmsMap[type] = rowsWithFollowing
                    }
                    filmsMap
                }
            }
        } catch(ex: Throwable) {
            // Every failure, a 400 included, is only logged; the map and cursor keep their earlier
            // values.
            Log.w(TAG, "Error fetching search results".withError(ex))
        }
    }

    /**
     * Strips the trailing Loading placeholder that loadMore adds, so a new page lands after the
     * real rows; an empty list or one without that placeholder comes back as it was.
     */
    internal fun dropLoadingRow(list: List<SearchItemListAdapter.Row>) : List<SearchItemListAdapter.Row> {
        if (!list.isEmpty() && list.last() == SearchItemListAdapter.Row.Loading) {
            return list.dropLast(1)
        }
        return list
    }

    /**
     * Drops incoming rows whose identifier is already in base, e.g. base a,b plus rows b,c gives
     * a,b,c; duplicates within rows itself are kept.
     */
    internal fun <T : FragCell> append(base: List<T>, rows: List<T>): List<T> {
        val set = base.mapTo(HashSet()) { it.identifier }
        return base + rows.filter { it.identifier !in set }
    }

    /**
     * Starts one relationship request per member row and waits for them all; rows come back
     * unchanged when there are no members or every request failed.
     */
    internal suspend fun fetchFollowingStatuses(rows: List<SearchItemListAdapter.Row>): List<SearchItemListAdapter.Row> {
        return coroutineScope {
            val memberIds = rows.filterIsInstance<SearchItemListAdapter.Row.Member>()
            if (memberIds.isEmpty()) return@coroutineScope rows

            // Failed lookups return null and are filtered out; the rest form a member id to
            // relationship map.
            val memberFollowingMap = memberIds.map { memberRowItem ->
                async {
                    fetchRelationship(memberRowItem.item.member.id)
                }
            }.awaitAll().filterNotNull().toMap()

            if (memberFollowingMap.isEmpty()) return@coroutineScope rows

            rows.map { row ->
                when (row) {
                    is SearchItemListAdapter.Row.Member -> {
                        // A member whose lookup failed or returned no relationship keeps its row
                        // as is.
                        memberFollowingMap[row.item.member.id]?.let { relationship ->
                            row.copy(following = relationship.following)
                        } ?: row
                    }

                    else -> row
                }
            }
        }
    }

    /**
     * Returns the id paired with its relationship, or null after logging on any failure, 404
     * included, so one failing member does not abort the others.
     */
    internal suspend fun fetchRelationship(memberId: String): Pair<String, MemberRelationship?>? {
        try {
            val response = ZalsanexAPIManager.shared().membersAPI.relationship(memberId)
                .getOrElse { e ->
                    SystemStatusManager.checkStatus()
                    throw e
                }
            val response200 = when (response) {
                is MembersApi.RelationshipResponseStatus._200 -> response
                is MembersApi.RelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
            }
            return Pair(memberId, response200.value)
        } catch (ex: Throwable) {
            Log.w(TAG, "Error fetching member relationships".withError(ex))
            return null
        }
    }

    /**
     * Sends the update, then patches matching member rows only in the selected tab's list; the
     * same member in other tabs keeps its old status.
     */
    fun followMember(memberId: String, follow: Boolean) {
        viewModelScope.launch {
            val relationship = setFollowStatus(memberId, follow)

            // On failure the rows are left unchanged.
            if (relationship == null) {
                Log.w(TAG, "Failed to update following status for member $memberId")
                return@launch
            }

            Log.d(TAG, "Updated following status for member $memberId: ${relationship.following}")

            // Update the search results map to reflect the change
            _searchResults.update { currentMap ->
                val updatedMap = currentMap.toMutableMap()

                // Update the rows in the search results
                updatedMap[selectedSearchType]?.let { rows ->
                    updatedMap[selectedSearchType] = rows.map { row ->
                        if (row is SearchItemListAdapter.Row.Member && row.item.member.id == memberId) {
                            row.copy(following = relationship.following) // Create a new Row instance with updated data
                        } else {
                            row // Return the original row if no change
                        }
                    }
                }
                updatedMap // Return the updated map
            }
        }
    }

    /**
     * Returns the relationship from a 200 response, or null after logging any failure or a 404.
     */
    private suspend fun setFollowStatus(memberId: String, follow: Boolean): MemberRelationship? {
        try {
            val response = ZalsanexAPIManager.shared().membersAPI.updateRelationship(
                memberId,
                MemberRelationshipUpdateRequest(
                    following = follow
                )
            ).getOrElse { e ->
                SystemStatusManager.checkStatus()
                throw e
            }
            val response200 = when (response) {
                is MembersApi.UpdateRelationshipResponseStatus._200 -> response
                is MembersApi.UpdateRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
            }
            return response200.value.data
        } catch (ex: Throwable) {
            Log.w(TAG, "Error following member".withError(ex))
            return null
        }
    }

    /**
     * Text reaches the results only through the debounced callback.
     */
    fun setSearchText(text: String) {
        searchTextDebounced(text)
    }

    /**
     * Checks run in order: a running job, then a cursor for the selected type, then non-blank
     * text; any failed check logs and returns.
     */
    fun loadMore() {
        if (loadMoreJob?.isActive == true) {
            Log.w(TAG, "Load more job is already active, skipping new request.")
            return
        }
        // The elvis covers both a missing key and a stored null cursor.
        val cursor = cursors[selectedSearchType] ?: run {
            Log.w(TAG, "No cursor available for type $selectedSearchType, cannot load more.")
            return
        }
        // ifBlank maps blank text to null so that the elvis branch returns.
        val text = _searchText.value.ifBlank { null } ?: run {
            Log.w(TAG, "Search text is blank, cannot load more.")
            return
        }
        loadMoreJob = viewModelScope.launch {
            // UI shows that we are loading
            _searchResults.update { mapRef ->
                val map = mapRef.toMutableMap()
                // An empty list becomes null so that no Loading row is shown on an empty tab, and
                // the last-row check avoids adding a second one.
                map[selectedSearchType]?.ifEmpty { 
                    null 
                }?.let { results ->
                    if (results.last() != SearchItemListAdapter.Row.Loading) {
                        map[selectedSearchType] = results.plus(SearchItemListAdapter.Row.Loading)
                    }
                }
                map
            }

            // Fetch and append results, then convert into rows, fetch members statuses, then update UI
            loadPage(cursor, text, selectedSearchType)

            // loadPage catches its own errors, so this line runs after each attempt and lets the
            // next loadMore through.
            loadMoreJob = null
        }
    }

    /**
     * Only a missing or empty entry for the new tab leads to a reload; a populated one is shown as
     * it stands.
     */
    fun notifyTabChange(newSearchResultType: SearchResultType?) {
        // Update selected type
        selectedSearchType = newSearchResultType

        // Do nothing if the tab results are already populated
        if (_searchResults.value[selectedSearchType]?.isNotEmpty() == true) {
            Log.d(TAG, "Already have results for type $newSearchResultType, skipping reload.")
            return
        }

        // Clear and append with fresh results
        _searchResults.update { currentMap ->
            val updatedMap = currentMap.toMutableMap()
            // The entry and the cursor are removed so the first page starts from a null cursor.
            updatedMap.remove(newSearchResultType)
            updatedMap
        }
        cursors.remove(newSearchResultType)

        // Load results for the selected search type
        if (_searchText.value.isNotBlank()) {
            // With blank text nothing is requested, and the tab stays empty until the text
            // changes.
            viewModelScope.launch {
                loadPage(null, _searchText.value, newSearchResultType)
            }
        }
    }

    /**
     * A 200 response with null items leaves the flow unchanged; a failure triggers the status
     * check and is logged.
     */
    fun fetchFilmServiceList() {
        viewModelScope.launch {
            ZalsanexAPIManager.shared().filmsAPI.getFilmServiceList()
                .onSuccess { response ->
                    when (response) {
                        is FilmsApi.GetFilmServiceListResponseStatus._200 -> {
                            response.value.items?.let { items ->
                                servicesFlow.update { items }
                            }
                        }
                    }
                }
                .onFailure { ex ->
                    SystemStatusManager.checkStatus()
                    Log.w(TAG, "Error fetching film service list".withError(ex))
                }
        }
    }

    companion object {
        private const val TAG = "SearchViewModel"
    }
}
