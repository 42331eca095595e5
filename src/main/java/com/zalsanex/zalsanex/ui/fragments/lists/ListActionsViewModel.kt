/*
 * Deletes a list by id on the server in viewModelScope and exposes the outcome through a nullable
 * StateFlow. deleteList maps a 204 reply to Success, and maps 400, 403 and 404 replies and call
 * failures to Failure. All of these error paths go through one local handler, so they log and
 * publish in the same form. clearDeleteListResult sets the value back to null, which is needed
 * before an identical outcome can be emitted again, because StateFlow skips equal values.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.ListsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ListActionsViewModel : ViewModel() {
    companion object {
        const val TAG = "ListActionsViewModel"
    }

    sealed class DeleteListResult {
        /**
         * Holds the id passed to deleteList, not one read from the response, which a collector can
         * use to find the deleted list.
         */
        data class Success(val listId: String) : DeleteListResult()
        data class Failure(val message: String) : DeleteListResult()
    }

    private val _deleteListResult = MutableStateFlow<DeleteListResult?>(null)
    val deleteListResult: StateFlow<DeleteListResult?> = _deleteListResult.asStateFlow()

    fun clearDeleteListResult() {
        _deleteListResult.value = null
    }

    fun deleteList(listId: String) {
        viewModelScope.launch {
            // Declared inside the coroutine so every error branch shares one formatting, logging
            // and publishing path.
            fun errorHandler(error: Throwable) {
                val errorMessage = "Error deleting list".withError(error)
                Log.w(TAG, errorMessage)
                _deleteListResult.value = DeleteListResult.Failure(errorMessage)
            }

            ZalsanexAPIManager.shared().listsAPI.deleteList(listId)
                .onSuccess { response ->
                    when (response) {
                        // Matched by equality rather than a type check, and no body is read from
                        // it.
                        ListsApi.DeleteListResponseStatus._204 -> {
                            _deleteListResult.value = DeleteListResult.Success(listId)
                        }

                        is ListsApi.DeleteListResponseStatus._400 -> {
                            // HTTP error bodies are wrapped in a CommonThrowable subtype so
                            // withError receives a Throwable like the failure path does.
                            errorHandler(CommonThrowable.BadRequest(response.value))
                        }

                        is ListsApi.DeleteListResponseStatus._403 -> {
                            errorHandler(CommonThrowable.Forbidden(response.value))
                        }

                        is ListsApi.DeleteListResponseStatus._404 -> {
                            errorHandler(CommonThrowable.NotFound(response.value))
                        }
                    }
                }
                .onFailure { error ->
                    SystemStatusManager.checkStatus()
                    // Runs after the status check, and the error goes to the handler unchanged,
                    // unlike the HTTP error statuses above, which are wrapped first.
                    errorHandler(error)
                }
        }
    }
}
