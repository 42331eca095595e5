/*
 * Sends a report on a comment to the server. reportComment turns the selected list position into a
 * report reason, adds the typed text as a message when present, and calls the comments API on
 * viewModelScope. Success, 400, 404 and transport failures all end by invoking completion, and the
 * error cases also log a warning. When no reason is selected or itemId is null, nothing is sent
 * and completion never runs.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.text.Editable
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zalsanex.api.CommentsApi
import com.zalsanex.api.model.ReportCommentRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

import kotlinx.coroutines.launch

class ReportDialogViewModel: ViewModel() {

    /**
     * Stays -1 until a reason is picked, and while it is -1 reportComment does nothing.
     */
    var positionSelected: Int = -1

    fun reportComment(
        itemId: String?,
        text: Editable,
        completion: () -> Unit
    ) {
        if (positionSelected != -1 && itemId != null) {
            // The position indexes the enum in declaration order, so position 0 picks the first
            // reason.
            val filter = ReportCommentRequest.Reason.entries[positionSelected]
            var body = ReportCommentRequest(reason = filter)
            // Empty text leaves message at its default.
            if (text.isNotEmpty()) {
                val comment = text.toString()
                body = body.copy(message = comment)
            }

            viewModelScope.launch {
                val api = ZalsanexAPIManager.shared()
                val result = api.commentsAPI.reportComment(itemId, body)
                result.onSuccess { response ->
                    when(response) {
                        CommentsApi.ReportCommentResponseStatus._204 -> completion()
                        is CommentsApi.ReportCommentResponseStatus._400 -> errorHandler(completion, CommonThrowable.BadRequest(response.value))
                        is CommentsApi.ReportCommentResponseStatus._404 -> errorHandler(completion, CommonThrowable.NotFound(response.value))
                    }
                }.onFailure { error ->
                    SystemStatusManager.checkStatus()
                    errorHandler(completion, error)
                }
            }
        }
    }

    private fun errorHandler(completion: () -> Unit, e: Throwable) {
        completion()
        Log.w(TAG, "Error reporting comment".withError(e))
    }

    companion object {
        const val TAG = "ReportDialogViewModel"
    }
}
