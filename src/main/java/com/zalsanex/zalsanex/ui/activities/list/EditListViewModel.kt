/*
 * Loads an existing list and all of its entries from the lists API, keeps the editable list fields
 * in LiveData and StateFlow holders for the screen, and writes them back on save. Construction
 * starts two independent coroutines: one fetches the list's attributes and preview entries, and
 * the other pages through the full entries into `listEntriesContainer`. `save` either updates the
 * downloaded list or creates a new one. A new list is created when there is no list id, when
 * cloning, or when the list has not been downloaded yet. Load and save failures reach the screen
 * through the `viewEvents` relay as `EditListLoadFailed`, and `isSaving` tracks an outstanding
 * save.
 */
package com.zalsanex.zalsanex.ui.activities.list

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.createList
import com.zalsanex.api.ListsApi.CreateListResponseStatus
import com.zalsanex.api.ListsApi.GetEntriesQueryParams
import com.zalsanex.api.ListsApi.GetEntriesResponseStatus
import com.zalsanex.api.ListsApi.GetListResponseStatus
import com.zalsanex.api.ListsApi.UpdateListResponseStatus
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListCreateMessage
import com.zalsanex.api.model.ListCreationRequest
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListUpdateMessage
import com.zalsanex.api.model.ListUpdateRequest
import com.zalsanex.api.model.SharePolicy
import com.zalsanex.api.model.Tag
import com.zalsanex.api.support.Instant
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.ui.fragments.lists.ListEntriesContainer
import io.reactivex.Observable
import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A null `listId` means a brand-new list with nothing to download. `isClone` makes loading drop
 * notes and descriptions, and makes saving create a new list instead of updating this one.
 */
class EditListViewModel(private val listId: String?, private val isClone: Boolean) : ViewModel() {

    /**
     * Stays null until `downloadList` succeeds; `save` treats a null value as "create" rather than
     * "update".
     */
    private val _list = MutableStateFlow<List?>(null)
    val list = _list.asStateFlow()

    /**
     * Fraction of entries downloaded so far, computed by `updateProgress` as downloaded count over
     * the server's total film count.
     */
    private val _downloadProgress = MutableLiveData<Double>()

    /**
     * Turns true only after the last page of entries arrives, or immediately when there is no list
     * id; a failed page leaves it false.
     */
    private val _hasCompletedDownload = MutableStateFlow(false)
    val hasCompletedDownload = _hasCompletedDownload.asStateFlow()

    private val _previewReady = MutableLiveData<Boolean>()    // Whether or not we are showing a preview of the entries

    private val _isPublished = MutableLiveData<Boolean>()    // Initialize list attributes (public flag, ranking, etc.)
    /**
     * Null whenever the list is published; both save paths then send `SharePolicy.You` in its
     * place.
     */
    private val _sharePolicy = MutableStateFlow<SharePolicy?>(null)
    val sharePolicy = _sharePolicy.asLiveData()

    private val _isRanked = MutableLiveData<Boolean>()
    private val _isSaving = MutableStateFlow(false)
    private val isSaving = _isSaving.asStateFlow()                // Whether or not we are in the process of saving our modifications to the list
    private val _name = MutableLiveData<String?>()
    private val _tags = MutableLiveData<kotlin.collections.List<Tag>?>()
    /**
     * Two forms of the description are kept: the update path sends the LBML one, while the create
     * path converts the HTML one to LBML.
     */
    private val _descriptionHTML = MutableLiveData<StringResultType?>()
    private val _descriptionLBML = MutableLiveData<StringResultType?>()
    /**
     * A publish relay only delivers events to subscribers attached at the moment of `accept`;
     * nothing is replayed to late subscribers.
     */
    private val _viewEvents = PublishRelay.create<EditListViewEvent>()
    val viewEvents: Observable<EditListViewEvent> = _viewEvents
    /**
     * Receives the preview entries from `downloadList` and the full entry list from the paging
     * download; `save` reads its entry updates or creation entries from it.
     */
    val listEntriesContainer = ListEntriesContainer()

    /**
     * Accumulates items across pages, and on the last page this same list object is handed to the
     * container.
     */
    private val downloadedItems = mutableListOf<ListEntry>()    // List of all items that have been downloaded.

    /**
     * Defaults apply until the list download replaces them, so a new list starts published and
     * unranked. The two downloads run concurrently with no ordering between them.
     */
    init {
        _previewReady.value = false
        _isSaving.value = false
        _isPublished.value = true
        _isRanked.value = false
        downloadList()
        downloadAllListEntries()
    }

    /**
     * Each call builds a fresh LiveData from the state flow, so callers should keep the returned
     * instance rather than calling this repeatedly.
     */
    fun list() = _list.asLiveData()

    fun setList(list: List) {
        _list.value = list
    }

    fun downloadProgress(): LiveData<Double> {
        return _downloadProgress
    }

    fun previewReady(): LiveData<Boolean> {
        return _previewReady
    }

    fun setPreviewReady(boo: Boolean) {
        _previewReady.value = boo
    }

    fun isPublished(): LiveData<Boolean> {
        return _isPublished
    }

    fun setPublished(boo: Boolean) {
        _isPublished.value = boo
    }

    fun updateSharePolicy(newPolicy: SharePolicy?) {
        _sharePolicy.value = newPolicy
    }

    fun isRanked(): LiveData<Boolean> {
        return _isRanked
    }

    fun setRanked(boo: Boolean) {
        _isRanked.value = boo
    }

    /**
     * Exposes the read-only StateFlow, which `save` sets to true and which every handled save
     * response sets back to false.
     */
    fun isSaving() = isSaving

    fun name(): LiveData<String?> {
        return _name
    }

    fun setName(name: String) {
        _name.value = name
    }

    fun tags(): LiveData<kotlin.collections.List<Tag>?> {
        return _tags
    }

    fun setTags(tags: kotlin.collections.List<Tag>) {
        _tags.value = tags
    }

    fun descriptionHTML(): LiveData<StringResultType?> {
        return _descriptionHTML
    }

    /**
     * Even a null description is wrapped, so the stored value is a `StringResult` with a null
     * string rather than null itself.
     */
    fun setDescription(description: String?) {
        _descriptionHTML.value = StringResult(description)
    }

    fun descriptionLBML(): LiveData<StringResultType?> {
        return _descriptionLBML
    }

    fun setDescriptionLBML(description: String?) {
        _descriptionLBML.value = StringResult(description)
    }

    /**
     * Copies the server list's attributes into the editable holders and builds preview entries. It
     * finishes by publishing the list itself, which is what enables the update path in `save`.
     */
    private fun downloadList() {
        if (listId == null) return
        viewModelScope.launch {
            ZalsanexAPIManager.shared().listsAPI.getList(listId, true)
                .onSuccess { resp ->
                    when (resp) {
                        is GetListResponseStatus._200 -> {
                            Log.d(TAG, "onNext")
                            val list = resp.value
                            // Preview rows keep the server rank and film. They get an empty second
                            // field and the current time as `whenAdded`, since preview entries
                            // carry no added date of their own.
                            val items = list.previewEntries.map { entry ->
                                ListEntry(
                                    entry.rank,
                                    "",
                                    film = entry.film,
                                    whenAdded = Instant(Clock.System.now()),
                                )
                            }
                            listEntriesContainer.previewEntries = items
                            _isPublished.value = list.published
                            // A published list's share policy is discarded here, matching the
                            // null-when-published rule of `_sharePolicy`.
                            _sharePolicy.value = if (list.published) null else list.sharePolicy
                            _isRanked.value = list.ranked
                            _tags.value = list.tags2
                            _name.value = list.name
                            _previewReady.value = true
                            // A clone keeps the name, tags and flags but starts with no
                            // description, so the created copy gets an empty description unless
                            // the user enters one.
                            if (!isClone) {
                                _descriptionHTML.value = StringResult(list.description)
                                _descriptionLBML.value = StringResult(list.descriptionLbml)
                            }
                            // Set last so that observers of `list` see it only after all the field
                            // holders are filled.
                            setList(resp.value)
                        }
                        is GetListResponseStatus._404 -> {
                            reportListLoadFailure(CommonThrowable.NotFound(resp.value))
                        }
                    }
                }
                .onFailure { e ->
                    SystemStatusManager.checkStatus()
                    reportListLoadFailure(e)
                }
        }
    }

    /**
     * Resets accumulated items and starts paging from the first page. With no list id, the empty
     * state is completed at once so the screen does not wait for a download.
     */
    private fun downloadAllListEntries() {
        downloadedItems.clear()
        _downloadProgress.value = 0.00001

        if (listId == null) {
            listEntriesContainer.listEntries = ArrayList()
            _downloadProgress.value = 1.0
            _hasCompletedDownload.value = true
            _previewReady.value = true
        } else {
            // Download all pages of the list's entries
            val params = GetEntriesQueryParams(id = listId, perPage = 100)
            // The first request carries no cursor and asks for 100 entries per page.
            downloadEntries(listId, params)
        }
    }

    /**
     * Fetches one page per call and, on success, calls itself with the next cursor. Pages
     * therefore load strictly one after another, each in a new coroutine, until the response has
     * no `next`.
     */
    private fun downloadEntries(listId: String, uri: GetEntriesQueryParams) {
        viewModelScope.launch {
            ZalsanexAPIManager.shared().listsAPI.getEntries(uri.copy(id = listId))
                .onSuccess { resp ->
                    when (resp) {
                        is GetEntriesResponseStatus._200 -> {
                            // When cloning, each entry's notes, LBML notes and spoiler flag are
                            // cleared, so the new list copies only the films and their order.
                            val items = if (isClone) {
                                // If clone, don't copy stuff!
                                resp.value.items.map {
                                    it.copy(
                                        notesLbml = "",
                                        containsSpoilers = false,
                                        notes = ""
                                    )
                                }
                            } else {
                                resp.value.items
                            }
                            downloadedItems.addAll(items)
                            // For example, after two pages of 100 with a total of 250 the progress
                            // is 200 / 250 = 0.8. Missing metadata passes 0, which
                            // `updateProgress` turns into 0.0.
                            updateProgress(downloadedItems.size, resp.value.metadata?.totalFilmCount ?: 0)
                            val next = resp.value.next
                            if (next != null) {
                                // Reuses the same query parameters with only the cursor replaced,
                                // so page size and id stay fixed for every page.
                                downloadEntries(listId, uri.copy(cursor = next))
                            } else {
                                // The container only gets the entries once every page has been
                                // fetched, so a partial download never reaches it.
                                listEntriesContainer.listEntries = downloadedItems
                                _hasCompletedDownload.value = true
                            }
                        }
                        is GetEntriesResponseStatus._400 -> {
                            // Any error status stops paging at the current page; already
                            // downloaded items stay in `downloadedItems` but are not handed to the
                            // container.
                            _viewEvents.accept(EditListLoadFailed(CommonThrowable.BadRequest(resp.value)))
                        }
                        is GetEntriesResponseStatus._403 -> {
                            _viewEvents.accept(EditListLoadFailed(CommonThrowable.Forbidden(resp.value)))
                        }
                        is GetEntriesResponseStatus._404 -> {
                            _viewEvents.accept(EditListLoadFailed(CommonThrowable.NotFound(resp.value)))
                        }
                    }
                }
                .onFailure { e ->
                    SystemStatusManager.checkStatus()
                    _viewEvents.accept(EditListLoadFailed(e))
                }
        }
    }

    private fun updateProgress(currentTotal: Int, filmCount: Int) {
        Log.d("TagHere", " The current total is: $currentTotal & the film count is $filmCount")
        // A non-positive film count yields 0.0 instead of dividing by zero. Otherwise the ratio is
        // plain division, for example 100 of 400 gives 0.25.
        if (filmCount > 0) _downloadProgress.value = currentTotal.toDouble() / filmCount.toDouble() else _downloadProgress.value = 0.0
    }

    /*
     * Either updates the existing list or creates a new list (also used when cloning).
     */
    fun save(completion: Runnable?, error: ((String) -> Unit)?) {
        // Set before either request starts. Each handled response or failure below sets it back to
        // false.
        _isSaving.value = true

        val list = list.value
        // Updating requires a downloaded list and no cloning. With a list id but no downloaded
        // list yet, the create branch runs with `clonedFrom` set to that id.
        if (list != null && !isClone) {
            val tags: MutableList<String> = mutableListOf()
            // The API takes tags as their display strings, so each `Tag` is reduced to
            // `displayTag`.
            _tags.value?.forEach { tag -> tags.add(tag.displayTag) }
            val tagDescription = (_descriptionLBML.value as? StringResult)?.string
            // The version comes from the downloaded list, and an absent LBML description is sent
            // as an empty string.
            val reqBody = ListUpdateRequest(
                version = list.version,
                published = _isPublished.value,
                name = _name.value,
                sharePolicy = _sharePolicy.value ?: SharePolicy.You,
                ranked = _isRanked.value,
                description = tagDescription ?: "",
                tags = tags,
                entries = listEntriesContainer.listEntryUpdates
            )
            viewModelScope.launch {
                ZalsanexAPIManager.shared().listsAPI.updateList(list.id, reqBody, true)
                    .onSuccess { resp ->
                        when (resp) {
                            is UpdateListResponseStatus._200 -> {
                                val messages = resp.value.messages
                                _isSaving.value = false
                                // Only the first message is inspected. A 200 response whose first
                                // message is an error goes to the `error` callback, not to
                                // `completion`.
                                if (messages.isNotEmpty() && messages[0].type == ListUpdateMessage.Type.Error) {
                                    Log.d(TAG, "Error in list update: " + messages[0].title)
                                    error?.invoke(messages[0].title)
                                } else {
                                    completion?.run()
                                    // The update is tracked only after the completion callback has
                                    // run and only when no error message came back.
                                    TrackEvent.List.Update(list.id).log()
                                }
                            }
                            is UpdateListResponseStatus._400 -> {
                                reportSaveFailure(CommonThrowable.BadRequest(resp.value))
                            }
                            is UpdateListResponseStatus._403 -> {
                                reportSaveFailure(CommonThrowable.Forbidden(resp.value))
                            }
                            is UpdateListResponseStatus._404 -> {
                                reportSaveFailure(CommonThrowable.NotFound(resp.value))
                            }
                        }
                    }
                    .onFailure { e ->
                        SystemStatusManager.checkStatus()
                        reportSaveFailure(e)
                    }
            }
        } else {
            val tags: MutableList<String> = mutableListOf()
            _tags.value?.forEach { tag -> tags.add(tag.displayTag) }
            val description = (_descriptionHTML.value as? StringResult)?.string
            // `clonedFrom` is null for a brand-new list. Missing name, ranking and published
            // values fall back to empty or false instead of being left out.
            val reqBody = ListCreationRequest(
                clonedFrom = listId,
                description = description?.let { StringTransformations.transformEditorHTMLToLBML(it) } ?: "",
                name = _name.value ?: "",
                sharePolicy = _sharePolicy.value ?: SharePolicy.You,
                ranked = _isRanked.value ?: false,
                published = _isPublished.value ?: false,
                tags = tags,
                entries = listEntriesContainer.listCreateEntries
            )
            viewModelScope.launch {
                ZalsanexAPIManager.shared().listsAPI.createList(reqBody, true)
                    .onSuccess { resp ->
                        when (resp) {
                            is CreateListResponseStatus._200 -> {
                                val messages = resp.value.messages
                                _isSaving.value = false
                                if (messages.isNotEmpty() && messages[0].type == ListCreateMessage.Type.Error) {
                                    Log.d(TAG, "Error in list creation: " + messages[0].title)
                                    error?.invoke(messages[0].title)
                                } else {
                                    completion?.run()
                                    // The creation is tracked only when the response includes the
                                    // created list's data, since its id is needed.
                                    resp.value.data?.let {
                                        TrackEvent.List.Create(it.id).log()
                                    }
                                }
                            }
                            is CreateListResponseStatus._400 -> {
                                reportSaveFailure(CommonThrowable.BadRequest(resp.value))
                            }
                        }
                    }
                    .onFailure { e ->
                        SystemStatusManager.checkStatus()
                        reportSaveFailure(e)
                    }
            }
        }
    }

    /**
     * Shared by the 404 and thrown-error paths of `downloadList`; it logs the error and emits the
     * load-failed event.
     */
    private fun reportListLoadFailure(e: Throwable) {
        Log.e("TAG", "Failed to add film to list".withError(e))
        _viewEvents.accept(EditListLoadFailed(e))
    }

    /**
     * Clears the saving flag so the screen can allow another attempt. The failure reaches
     * subscribers as the same `EditListLoadFailed` event used for loading.
     */
    private fun reportSaveFailure(e: Throwable) {
        _isSaving.value = false
        Log.w(TAG, "Error in list creation: " + e.message)
        _viewEvents.accept(EditListLoadFailed(e))
    }

    companion object {
        private const val TAG = "EditListViewModel"
        /**
         * Builds a factory whose initializer passes the list id and clone flag to the constructor.
         * A provider must use it, because the view model has no no-argument constructor.
         */
        fun Factory(listId: String?, isClone: Boolean): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    EditListViewModel(listId, isClone)
                }
            }
        }
    }
}
