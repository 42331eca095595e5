/*
 * Loads the genre list at construction and on reload, and holds the user's include and exclude
 * genre selections. Each load appends a loading placeholder, runs the API call in viewModelScope,
 * swaps the placeholder for genre entries on success, and publishes the list through viewEvents
 * after each change. The running Job is kept so reload can cancel it and clear the list before
 * loading again.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.GenresResponse
import com.zalsanex.api.FilmsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.model.filter.RequestGenre
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderViewEvent
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import io.reactivex.Observable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GenresViewModel : ViewModel() {

    private val items = mutableListOf<ModelItem<Genre>>()
    /**
     * Placeholder of the latest load; reload removes this entry if that load is still running.
     */
    private var loading = ModelItemLoading<Genre>()

    private val _viewEvents: PublishRelay<ListLoaderViewEvent<Genre>> = PublishRelay.create()
    /**
     * PublishRelay never terminates and does not replay, so subscribers see only events emitted
     * after they subscribe.
     */
    val viewEvents: Observable<ListLoaderViewEvent<Genre>> = _viewEvents

    private var currentlyLoadingJob: Job? = null

    private var includeGenres = mutableSetOf<Genre>()
    private var excludeGenres = mutableSetOf<Genre>()

    /**
     * Read-only views of the same sets, so they reflect later toggles and loadInRequestGenre
     * calls.
     */
    val includedGenres: Set<Genre> = includeGenres
    val excludedGenres: Set<Genre> = excludeGenres


    /**
     * Each read returns a fresh list, so the caller can change it without touching items.
     */
    val itemsCopy: MutableList<ModelItem<Genre>>
        get() = items.toMutableList()

    init {
        loadItems()
    }


    fun reload() {
        if (currentlyLoadingJob != null) {
            // Cancel the running load and drop its loading indicator
            items.remove(loading)
            // Publish the list without the placeholder before cancelling, so the view drops the
            // loading row of the abandoned request.
            _viewEvents.accept(ListLoaderItemsChanged(items.toList()))
            currentlyLoadingJob!!.cancel()
            currentlyLoadingJob = null
        }
        resetItems()
        _viewEvents.accept(ListLoaderItemsChanged(items.toList()))

        // Only reload passes a completion, which the fragment uses to stop its refreshing
        // indicator.
        loadItems { _viewEvents.accept(ListLoaderReloadComplete(items.toList())) }
    }

    fun loadInRequestGenre(request: RequestGenre) {
        includeGenres.clear()
        request.includeGenre?.let { includeGenres.addAll(it) }
        excludeGenres.clear()
        request.excludeGenre?.let { excludeGenres.addAll(it) }
    }

    fun isGenreIncluded(genre: Genre): Boolean {
        return includeGenres.contains(genre)
    }

    fun isGenreExcluded(genre: Genre): Boolean {
        return excludeGenres.contains(genre)
    }

    // Cycles a genre from unselected to included to excluded and back
    fun toggleGenre(genre: Genre) {
        // Branches on the result of remove: included moves to excluded, excluded becomes
        // unselected, neither becomes included, so toggling alone never leaves a genre in both
        // sets.
        if (includeGenres.remove(genre)) {
            excludeGenres.add(genre)
        } else {
            if (!excludeGenres.remove(genre)) {
                includeGenres.add(genre)
            }
        }
    }

    private fun resetItems() {
        items.clear()
    }

    private fun loadItems(completion: (() -> Unit)? = null) {
        val loading = ModelItemLoading<Genre>()
        this.loading = loading
        items.add(loading)
        _viewEvents.accept(ListLoaderItemsChanged(items))
        currentlyLoadingJob = viewModelScope.launch {

            val result = ZalsanexAPIManager.shared().filmsAPI.getGenreList(
                allowsReauth = true
            )

            result
                .onSuccess { response ->
                    when (response) {
                        is FilmsApi.GetGenreListResponseStatus._200 -> {
                            items.remove(loading)
                            handleResponseBody(response.value)
                        }
                    }
                    completion?.invoke()
                }
                .onFailure { error ->
                    SystemStatusManager.checkStatus()
                    // On failure the placeholder is removed and the remaining items go out with
                    // the error.
                    items.remove(loading)
                    _viewEvents.accept(ListLoaderError(error, items))
                    completion?.invoke()
                }

        }.apply {
            invokeOnCompletion {
                // Cleared on success, failure or cancellation, so reload only cancels a load still
                // running.
                currentlyLoadingJob = null
            }
        }
    }

    private fun handleResponseBody(response: GenresResponse?) {
        response?.items?.let {
            val modelItems = it.map {
                ModelItemValue(
                    itemID = "Genre(id: ${it.id}, name: ${it.name})",
                    value = it
                )
            }
            items.addAll(modelItems)
            _viewEvents.accept(ListLoaderItemsChanged(items.toList()))
        }
    }
}
