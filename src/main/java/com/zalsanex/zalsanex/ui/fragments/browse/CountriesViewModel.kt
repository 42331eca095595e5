/*
 * Fetches the country list from the films API inside viewModelScope and pushes list snapshots to
 * subscribers through a PublishRelay. While a request runs, items holds a ModelItemLoading
 * placeholder, which is swapped for ModelItemValue rows on a 200 response. Each change emits
 * ListLoaderItemsChanged with a copy of the list, and a failure emits ListLoaderError. A reload
 * also ends with ListLoaderReloadComplete. The first load starts in init.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.CountriesResponse
import com.zalsanex.api.model.Country
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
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

class CountriesViewModel : ViewModel() {
    private val items: MutableList<ModelItem<Country>> = mutableListOf()
    private var currentlyLoadingJob: Job? = null
    /**
     * Remembers the current placeholder so reload can take it out before cancelling its job.
     */
    private var loading: ModelItemLoading<Country> = ModelItemLoading()
    private val _viewEvents: PublishRelay<ListLoaderViewEvent<Country>> = PublishRelay.create()
    val viewEvents: Observable<ListLoaderViewEvent<Country>> = _viewEvents

    init {
        loadItems()
    }

    fun getItemsCopy(): MutableList<ModelItem<Country>> {
        // Returns a copy, so callers cannot change the model's list.
        return items.toMutableList()
    }

    fun reload() {
        // A request still in flight has its placeholder removed and the shorter list emitted
        // before the job is cancelled.
        currentlyLoadingJob?.let {
            items.remove(loading)
            _viewEvents.accept(ListLoaderItemsChanged(items.toList()))

            it.cancel()
            currentlyLoadingJob = null
        }

        // Trace of a reload: the list becomes empty and [] is emitted, then loadItems adds a fresh
        // placeholder and emits again.
        resetItems()
        _viewEvents.accept(ListLoaderItemsChanged(items.toList()))

        loadItems {
            _viewEvents.accept(ListLoaderReloadComplete(items.toList()))
        }
    }

    private fun resetItems() {
        items.clear()
    }

    /**
     * completion runs after a 200 response has been handled or after a failure.
     */
    private fun loadItems(completion: (() -> Unit)? = null) {
        val loading = ModelItemLoading<Country>()
        this.loading = loading
        items.add(loading)
        _viewEvents.accept(ListLoaderItemsChanged(items.toList()))

        viewModelScope.launch{
            val responseResult = ZalsanexAPIManager.shared().filmsAPI.getCountryList(true)
            responseResult.onSuccess {
                when(it) {
                    is FilmsApi.GetCountryListResponseStatus._200 -> {
                        items.remove(loading)
                        handleResponseBody(it.value)
                        completion?.invoke()
                    }
                }
            }.onFailure { exception ->
                SystemStatusManager.checkStatus()
                items.remove(loading)
                // The placeholder is removed first, so the error event carries only the rows
                // loaded before.
                _viewEvents.accept(ListLoaderError(exception, items))
                completion?.invoke()
            }
        }.also { job ->
            currentlyLoadingJob = job
            // Clears the reference only while this job is still the current one, so an older
            // cancelled job that finishes late cannot wipe out a newer job.
            job.invokeOnCompletion {
                if (currentlyLoadingJob === job) currentlyLoadingJob = null
            }
        }
    }

    private fun handleResponseBody(responseBody: CountriesResponse?) {
        // A null body or a null items field adds nothing and emits no event. Each country becomes
        // a value row keyed by its name and code.
        responseBody?.let { countryList ->
            countryList.items?.let { countries ->
                items.addAll(
                    countries.map { country ->
                        ModelItemValue(
                            "Country(name: ${country.name}, code: ${country.code})", country,
                        )
                    }
                )

                _viewEvents.accept(ListLoaderItemsChanged(items.toList()))
            }
        }
    }
}
