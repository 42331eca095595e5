/*
 * Fetches the featured topics in a coroutine tied to this view model and publishes the outcome as
 * one nullable state value for a screen to collect. getTopics writes either Success or Failure
 * into the flow, and clearGetTopicsResult sets it back to null. Clearing matters because StateFlow
 * skips a value equal to its current one, so two identical Failure messages in a row would not
 * reach a collector unless the result is cleared in between.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.model.TopicsResponse
import com.zalsanex.api.ListsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FeaturedListsViewModel : ViewModel() {
    companion object {
        const val TAG = "FeaturedListsViewModel"
    }

    sealed class GetTopicsResult {
        data class Success(val topicsResponse: TopicsResponse) : GetTopicsResult()
        data class Failure(val message: String) : GetTopicsResult()
    }

    /**
     * Null means no result has arrived yet or the last one was cleared.
     */
    private val _getTopicsResult = MutableStateFlow<GetTopicsResult?>(null)
    val getTopicsResult: StateFlow<GetTopicsResult?> = _getTopicsResult.asStateFlow()

    fun clearGetTopicsResult() {
        _getTopicsResult.value = null
    }

    fun getTopics() {
        viewModelScope.launch {
            ZalsanexAPIManager.shared().listsAPI.topics()
                .onSuccess { response ->
                    when (response) {
                        is ListsApi.TopicsResponseStatus._200 -> {
                            // Only a _200 response writes a result, carrying the parsed
                            // TopicsResponse; any other response leaves the flow unchanged.
                            _getTopicsResult.value = GetTopicsResult.Success(response.value)
                        }
                    }
                }
                .onFailure { error ->
                    SystemStatusManager.checkStatus()
                    // The fixed prefix is combined with the error through withError; the same text
                    // is logged and published.
                    val errorMessage = "Error getting topics".withError(error)
                    Log.w(TAG, errorMessage)
                    _getTopicsResult.value = GetTopicsResult.Failure(errorMessage)
                }
        }
    }
}
