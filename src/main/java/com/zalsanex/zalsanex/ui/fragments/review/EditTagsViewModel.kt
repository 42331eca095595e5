/*
 * Loads tag suggestions for the signed-in member and publishes them through a read-only state
 * flow. fetchTags chooses one of two autocomplete requests on the members API by mode and runs it
 * in viewModelScope. A 404 reply becomes a thrown NotFound, and any failure is only logged. On
 * success the whole list is replaced by the response items.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberTag
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditTagsViewModel : ViewModel() {

    companion object {
        const val TAG = "EditTagsViewModel"
    }

    /**
     * Holds an empty list until the first successful fetch. Each success overwrites the list
     * instead of merging with it, and failures leave the old value in place.
     */
    private val _apiTags = MutableStateFlow<List<MemberTag>>(emptyList())
    val apiTags: StateFlow<List<MemberTag>> = _apiTags.asStateFlow()

    fun fetchTags(mode: EditTagsFragment.Mode) {
        // With no current member id the call returns before launching anything, so apiTags keeps
        // whatever it already held.
        val memberId = CurrentMemberManager.memberId ?: return

        // Every call launches its own coroutine, so overlapping calls are not cancelled and
        // whichever finishes last sets the list.
        when (mode) {
            EditTagsFragment.Mode.ReviewTags -> {
                viewModelScope.launch {
                    runCatching {
                        // A failed request triggers a system status check before the error is rethrown
                        val response = ZalsanexAPIManager.shared().membersAPI.autocompleteLogEntryTags(memberId)
                            .getOrElse {
                                SystemStatusManager.checkStatus()
                                throw it
                            }

                        when (response) {
                            is MembersApi.AutocompleteLogEntryTagsResponseStatus._200 -> {
                                response.value
                            }
                            is MembersApi.AutocompleteLogEntryTagsResponseStatus._404 -> {
                                // Throwing here routes the 404 into onFailure, so the list is not
                                // cleared.
                                throw CommonThrowable.NotFound(response.value)
                            }
                        }
                    }.onSuccess { response ->
                        _apiTags.update { response.items }
                    }.onFailure {
                        // No error state is exposed, so observers keep seeing the previous or
                        // empty list.
                        Log.w(TAG, "Error fetching log entry tags".withError(it))
                    }
                }
            }

            // Both modes write items into the same flow, so the flow does not record which mode
            // filled it.
            EditTagsFragment.Mode.ListTags -> {
                viewModelScope.launch {
                    runCatching {
                        // A failed request triggers a system status check before the error is rethrown
                        val response = ZalsanexAPIManager.shared().membersAPI.autocompleteListTagInfo(memberId)
                            .getOrElse {
                                SystemStatusManager.checkStatus()
                                throw it
                            }

                        when (response) {
                            is MembersApi.AutocompleteListTagInfoResponseStatus._200 -> {
                                response.value
                            }

                            is MembersApi.AutocompleteListTagInfoResponseStatus._404 -> {
                                throw CommonThrowable.NotFound(response.value)
                            }
                        }
                    }.onSuccess { response ->
                        _apiTags.update { response.items }
                    }.onFailure {
                        Log.w(TAG, "Error fetching list tags".withError(it))
                    }
                }
            }
        }
    }
}
