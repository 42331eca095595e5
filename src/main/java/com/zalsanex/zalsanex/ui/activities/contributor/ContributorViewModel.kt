/*
 * Loads a contributor when its id is set and exposes it to the UI, together with the first unfound
 * treasure hunt item and that item's image. Assigning contributorId launches fetchContributor in
 * viewModelScope, which calls loadContributor and hands its Result to receiveEventsFrom.
 * loadContributor writes the contributor and hunt item into state flows that observers read as
 * LiveData, then loads the item image in a second coroutine. A 404 or a failed request is pushed
 * as a ContributorError on the viewEvents relay. loadFirstTreasureHuntItem repeats only the hunt
 * item lookup and logs its failures instead of emitting events.
 */
package com.zalsanex.zalsanex.ui.activities.contributor

import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.ContributorsApi
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.Contributor
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import io.reactivex.Observable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class ContributorViewModel: ViewModel() {

    private val _contributorLiveData = MutableStateFlow<Contributor?>(null)

    var contributorId: String? = null
        set(value) {
            // Only a changed id triggers a fetch, so assigning the same id again does not reload;
            // assigning null is stored, but fetchContributor then returns at once.
            if (field != value) {
                field = value
                fetchContributor()
            }
        }

    var openingContributionType: ContributionType? = null

    val contributor: LiveData<Contributor?> = _contributorLiveData.asLiveData()

    val viewEvents: Observable<ContributorEvent>
        get() = _viewEvents

    /**
     * PublishRelay keeps no history, so an error emitted while nothing is subscribed is dropped.
     */
    private val _viewEvents: PublishRelay<ContributorEvent> = PublishRelay.create()

    private val _treasureHuntItem = MutableStateFlow<TreasureHuntItem?>(null)
    private val _treasureHuntItemImage = MutableStateFlow<Drawable?>(null)

    /**
     * Both sources start at null, so the first emission is (null, null); item and image update
     * separately, so observers can briefly see a new item paired with the previous image.
     */
    val treasureHuntItemAndImage: LiveData<Pair<TreasureHuntItem?, Drawable?>> = combine(
        _treasureHuntItem,
        _treasureHuntItemImage
    ) { item, img -> item to img }.asLiveData()

    private fun fetchContributor() {
        val id = contributorId ?: return
        viewModelScope.launch {
            receiveEventsFrom(id, loadContributor(id))
        }
    }

    fun loadFirstTreasureHuntItem(contributorId: String) {
        viewModelScope.launch {
            val response = ZalsanexAPIManager.shared()
                .contributorsAPI
                .contributor(contributorId, true)
            response
                .onSuccess { status ->
                    when (status) {
                        is ContributorsApi.ContributorResponseStatus._200 -> {
                            // If huntItems is null or every item is found, neither flow changes
                            // and the previous item stays.
                            status.value.huntItems
                                ?.firstOrNull { !it.found }
                                ?.let { item ->
                                    _treasureHuntItem.value = item
                                    // With no sizes or no url, the image flow keeps its previous
                                    // drawable.
                                    val url = item.image.sizes.firstOrNull()?.url
                                    if (url != null) {
                                        // Launched separately so the item is published without
                                        // waiting for the image download.
                                        viewModelScope.launch {
                                            _treasureHuntItemImage.value =
                                                TreasureHuntHelper.loadTreasureHuntImage(url)
                                        }
                                    }
                                }
                        }
                        is ContributorsApi.ContributorResponseStatus._404 -> {
                            Log.w(
                                "ContributorViewModel",
                                "Get contributor failed".withError(status.value)
                            )
                        }
                    }
                }
                .onFailure { error ->
                    SystemStatusManager.checkStatus()
                    Log.w("ContributorViewModel", "Get contributor failed".withError(error))
                }
        }
    }

    /**
     * The id is forced non-null here; fetchContributor only calls this after its null check.
     */
    private suspend fun loadContributor(contributorId: String?): Result<Contributor> {
        val response = ZalsanexAPIManager.shared()
            .contributorsAPI
            .contributor(contributorId!!, true)

        // A 404 becomes a failed Result carrying CommonThrowable.NotFound with the response body,
        // so callers handle it the same way as a transport error.
        return response.fold(
            onSuccess = {
                when (it) {
                    is ContributorsApi.ContributorResponseStatus._200 -> {
                        val contributor = it.value
                        _contributorLiveData.value = contributor
                        contributor.huntItems
                            ?.firstOrNull { item -> !item.found }
                            ?.let { item ->
                                _treasureHuntItem.value = item
                                val url = item.image.sizes.firstOrNull()?.url
                                if (url != null) {
                                    viewModelScope.launch {
                                        _treasureHuntItemImage.value =
                                            TreasureHuntHelper.loadTreasureHuntImage(url)
                                    }
                                }
                            }
                        Result.success(contributor)
                    }
                    is ContributorsApi.ContributorResponseStatus._404 -> Result.failure(
                        CommonThrowable.NotFound(it.value)
                    )
                }
            },
            onFailure = {
                SystemStatusManager.checkStatus()
                Result.failure(it)
            }
        )
    }

    private fun receiveEventsFrom(contributorId: String?, result: Result<Contributor>) {
        // Success needs no event because the contributor already reached the UI through
        // _contributorLiveData; only failures become a ContributorError.
        result
            .onSuccess {
            }
            .onFailure {
                _viewEvents.accept(ContributorError(it))
            }
    }
}
