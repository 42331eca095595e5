/*
 * Loads tag suggestions for the current member and exposes them as a read-only state flow.
 * fetchTags picks one of two endpoints by mode and runs the call in the view model's coroutine
 * scope. Inside runCatching, a transport error or a 404 status becomes a thrown exception, and a
 * success replaces the whole list in the flow. Failures are only logged, so the flow keeps its
 * previous value, which starts as an empty list.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberTag
import com.zalsanex.api.model.MemberTagsResponse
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

class EditTagsViewModel: ViewModel() {

    /**
     * Only fetchTags writes this backing flow; observers read it through apiTags.
     */
    private val _apiTags: MutableStateFlow<List<MemberTag>> = MutableStateFlow(emptyList())
    val apiTags: StateFlow<List<MemberTag>> = _apiTags.asStateFlow()

    /**
     * Each call starts its own coroutine, so with overlapping calls the one that finishes last
     * sets the list.
     */
    fun fetchTags(mode: EditTagsActivity.Mode) {
        // Without a current member id, nothing is fetched and apiTags stays as it was.
        val memberId = CurrentMemberManager.memberId ?: return

        when(mode) {
            EditTagsActivity.Mode.ReviewTags -> {
                viewModelScope.launch {
                    // runCatching captures both the rethrown transport error and the NotFound
                    // thrown below, so every failure path reaches onFailure.
                    val result: Result<MemberTagsResponse> = runCatching {
                        val response = ZalsanexAPIManager.shared().membersAPI.autocompleteLogEntryTags(memberId)
                        // On a transport failure, refresh the system status before rethrowing
                        response.exceptionOrNull()?.let {
                            SystemStatusManager.checkStatus()
                            throw it
                        }
                        // A 200 yields the response body; a 404 becomes CommonThrowable.NotFound
                        // carrying that status's value.
                        when (val status = response.getOrThrow()) {
                            is MembersApi.AutocompleteLogEntryTagsResponseStatus._200 -> status.value
                            is MembersApi.AutocompleteLogEntryTagsResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
                        }
                    }

                    // The new items replace the previous list outright rather than being merged
                    // with it.
                    result.onSuccess { tagList ->
                        _apiTags.update { tagList.items }
                    }

                    result.onFailure { err ->
                        Log.w(TAG, "Error fetching log entry tags".withError(err))
                    }
                }
            }
            // This branch follows the ReviewTags steps but calls the list-tag endpoint, and it
            // writes the same flow.
            EditTagsActivity.Mode.ListTags -> {
                viewModelScope.launch {
                    val result: Result<MemberTagsResponse> = runCatching {
                        val response = ZalsanexAPIManager.shared().membersAPI.autocompleteListTagInfo(memberId)
                        // On a transport failure, refresh the system status before rethrowing
                        response.exceptionOrNull()?.let {
                            SystemStatusManager.checkStatus()
                            throw it
                        }
                        when (val status = response.getOrThrow()) {
                            is MembersApi.AutocompleteListTagInfoResponseStatus._200 -> status.value
                            is MembersApi.AutocompleteListTagInfoResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
                        }
                    }

                    result.onSuccess { listTagInfoResponse ->
                        _apiTags.update { listTagInfoResponse.items }
                    }

                    result.onFailure { err ->
                        Log.w(TAG, "Error fetching list tags".withError(err))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Used as the log tag for the failure warnings above.
         */
        const val TAG = "EditTagsViewModel"
    }
}
