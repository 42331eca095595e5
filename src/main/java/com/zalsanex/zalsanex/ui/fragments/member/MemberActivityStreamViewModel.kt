/*
 * Holds one member's paged activity stream as a StateFlow of UI states, fetched through an
 * ActivityRequester that must be set by initialize before any load does anything. initialize and
 * reloadData fetch the first page, and loadMore fetches the page named by the stored cursor while
 * showing a loading placeholder. Each successful page is deduplicated against the items already
 * shown and merged in, with ad items added when ads are enabled. The job field blocks overlapping
 * loadMore calls and is cleared after each success or failure of the requester call.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.model.ActivityResponse
import com.zalsanex.api.model.IAbstractActivity
import com.zalsanex.zalsanex.api.extensions.value
import com.zalsanex.zalsanex.api.requester.ActivityRequester
import com.zalsanex.zalsanex.helpers.AdmobHelper
import com.zalsanex.zalsanex.helpers.insertEvery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemberActivityStreamViewModel : ViewModel() {

    sealed class UIState {
        data class Activities(val activities: List<ModelItem<IAbstractActivity>>) : UIState()
        data object Empty : UIState()
        data object Loading : UIState()
    }

    private val _uiState = MutableStateFlow<UIState>(UIState.Loading)
    val uiState: StateFlow<UIState> = _uiState.asStateFlow()

    private var requester: ActivityRequester? = null
    private var job: Job? = null
    /**
     * Null both before the first page arrives and after the last page, so loadMore does nothing in
     * either case.
     */
    private var nextCursor: String? = null
    val initialized get() = requester != null

    companion object {
        private const val TAG = "\uD83D\uDC83 Member Activity VM"
    }

    fun reloadData() {
        Log.d(TAG, "reloading data")
        // Resetting to Loading makes handleResponseBody build a fresh list instead of merging into
        // the old one.
        _uiState.value = UIState.Loading
        nextCursor = null
        job = viewModelScope.launch {
            loadData(nextCursor = null)
        }
    }

    fun loadMore() {
        if (job != null || nextCursor == null) {
            return // Job already running or no next cursor
        }
        // The placeholder is added before launching so the list shows it while the page is
        // fetched.
        _uiState.update { it.addLoadingItem() }
        job = viewModelScope.launch {
            loadData(nextCursor)
        }
    }

    fun initialize(requester: ActivityRequester) {
        this.requester = requester
        job = viewModelScope.launch {
            loadData(nextCursor = null)
        }
    }

    private suspend fun loadData(nextCursor: String?) {
        Log.d(TAG, "loading data for next cursor: $nextCursor")
        // Without a requester the call returns at once and the state stays as it was.
        val requester = requester ?: return

        requester.getActivityPage(nextCursor).onSuccess {
            handleResponseBody(it)
            job = null
        }.onFailure {
            Log.d(TAG, "requester failed: ${it.localizedMessage}")
            // A failure only strips the placeholder, and a Loading or Empty state is left
            // unchanged.
            _uiState.update { state ->
                if (state is UIState.Activities) state.copy(activities = state.activities.filter { it !is ModelItemLoading }) else state
            }
            job = null
        }
    }

    private suspend fun handleResponseBody(body: ActivityResponse) {
        // Stored before merging, so the next loadMore asks for body.next; a null value ends
        // paging.
        nextCursor = body.next
        // Snapshot taken before the switch to Dispatchers.Default, and the merge is built from it.
        val currentUIState = _uiState.value

        _uiState.value = withContext(Dispatchers.Default) {
            // Items whose value is null are dropped, and each key joins member id and creation
            // time, e.g. "42_" followed by the time.
            val newActivities = body.items.mapNotNull { it.value }
                .map { ModelItemValue("${it.member.id}_${it.whenCreated.value}", it) }
            if (currentUIState is UIState.Activities) {

                // Remove any loading items
                if (newActivities.isEmpty()) {
                    Log.d(TAG, "No activities found")
                    return@withContext currentUIState.copy(activities = currentUIState.activities.filter { it !is ModelItemLoading })
                }

                // Only add new activities to the existing ones by filtering out duplicates
                val existingActivities = currentUIState.activities.filter { it is ModelItemValue }
                val existingIds = existingActivities
                    .map { (it as ModelItemValue).listIdentifier }.toSet()
                val activitiesToAdd = newActivities.filter { it.listIdentifier !in existingIds }

                Log.d(TAG, "Adding ${activitiesToAdd.size} new activities")
                val toReturn = existingActivities + activitiesToAdd

                if (toReturn.isNotEmpty() && AdmobHelper.showAds) {
                    // Insert an ad every 24 items
                    return@withContext currentUIState.copy(
                        activities = toReturn.insertEvery(24, false) {
                            ModelItemAd(it)
                        })
                } else {
                    return@withContext currentUIState.copy(activities = toReturn)
                }
            }

            // Reached from Loading or Empty, so the page becomes the whole list, and an empty page
            // shows Empty.
            return@withContext if (newActivities.isEmpty()) UIState.Empty else UIState.Activities(
                newActivities
            )
        }
    }
}

/**
 * Adds at most one placeholder, and only to an Activities state; Loading and Empty come back
 * unchanged.
 */
private fun MemberActivityStreamViewModel.UIState.addLoadingItem(): MemberActivityStreamViewModel.UIState {
    if (this is MemberActivityStreamViewModel.UIState.Activities) {
        if (this.activities.any { it is ModelItemLoading }) {
            return this
        }
        val currentActivities = this.activities.toMutableList()
        currentActivities.add(ModelItemLoading())
        return this.copy(activities = currentActivities)
    }
    return this
}
