/*
 * Fetches a contributor into a state flow each time contributorId changes to a new value. It
 * reports a 404 or a failed fetch as a ContributorError on a relay that the view subscribes to. It
 * also combines a treasure hunt item and its drawable into LiveData, and holds a tab position that
 * starts at -1.
 */
package com.zalsanex.zalsanex.ui.fragments.contributor

import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.ContributorsApi
import com.zalsanex.api.model.Contributor
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import io.reactivex.Observable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class ContributorViewModel : ViewModel() {
    var contributorId: String? = null
        set(value) {
            // Setting the same id again starts no second request. Setting null stores it, but
            // fetchContributor then does nothing.
            if (field != value) {
                field = value
                fetchContributor()
            }
        }

    private val _contributorLiveData = MutableStateFlow<Contributor?>(null)
    val contributor: StateFlow<Contributor?> = _contributorLiveData.asStateFlow()

    /**
     * A PublishRelay hands each event only to subscribers present when it is accepted. It never
     * errors or completes, so a failed fetch does not end the stream.
     */
    private val _viewEvents = PublishRelay.create<ContributorEvent>()
    val viewEvents: Observable<ContributorEvent> = _viewEvents

    private val _treasureHuntItem = MutableStateFlow<TreasureHuntItem?>(null)
    private val _treasureHuntItemImage = MutableStateFlow<Drawable?>(null)
    /**
     * Both flows start at null, so the first emitted pair is (null, null), and any change to
     * either flow emits a new pair. The LiveData collects the flow only while it has active
     * observers.
     */
    val treasureHuntItemAndImage = combine(_treasureHuntItem, _treasureHuntItemImage,
    ) { treasureHuntItem, treasureHuntItemImage ->
        Pair(treasureHuntItem, treasureHuntItemImage)
    }.asLiveData()

    /**
     * This is public and mutable, so the view writes the position directly.
     */
    val selectedTabPosition = MutableStateFlow(-1)

    private fun fetchContributor() {
        // The id is captured for this request. Earlier requests are not cancelled, so if ids
        // change quickly, whichever response finishes last sets the flow.
        contributorId?.also { contributorId ->
            viewModelScope.launch {
                ZalsanexAPIManager.shared().contributorsAPI.contributor(contributorId, true)
                    .onSuccess { status ->
                        when (status) {
                            is ContributorsApi.ContributorResponseStatus._200 -> _contributorLiveData.value = status.value
                            is ContributorsApi.ContributorResponseStatus._404 -> _viewEvents.accept(ContributorError(CommonThrowable.NotFound(status.value)))

                        }
                    }
                    .onFailure {
                        // The status check runs before the error event is emitted.
                        SystemStatusManager.checkStatus()
                        _viewEvents.accept(ContributorError(it))
                    }
            }
        }
    }

    fun loadFirstTreasureHuntItem(contributorId: String) {
        viewModelScope.launch {
            ZalsanexAPIManager.shared().contributorsAPI.contributor(contributorId, true)
                .onSuccess { status ->
                    when (status) {
                        is ContributorsApi.ContributorResponseStatus._200 -> {
                            status.value
                        }
                        is ContributorsApi.ContributorResponseStatus._404 -> {
                            // Unlike fetchContributor, a 404 or a failure here is only logged and
                            // is never sent as a view event.
                            Log.w("ContributorViewModel", "Get contributor failed".withError(status.value))
                        }
                    }
                }
                .onFailure {
                    SystemStatusManager.checkStatus()
                    Log.w("ContributorViewModel", "Get contributor failed".withError(it))
                }
        }
    }
}
