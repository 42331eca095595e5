/*
 * Sends comment create and update requests for log entries, lists and stories through the shared
 * API manager, and publishes each outcome as one nullable state value that the UI can observe.
 * Each request runs in the view model's coroutine scope. A transport failure triggers a status
 * check and is rethrown, each non-200 status becomes a CommonThrowable, and every throwable caught
 * ends up as a logged Failure. A Success wraps the returned comment in the matching
 * AbstractComment subtype, and the UI should clear the result once it has handled it.
 */
package com.zalsanex.zalsanex.ui.activities.text

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.CommentsApi
import com.zalsanex.api.ListsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.createReviewComment
import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.CommentUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AddCommentViewModel : ViewModel() {

    /**
     * Failure keeps only a readable message built from the throwable, so the exception's type is
     * not visible to whoever collects the result.
     */
    sealed class CommentRequestResult {
        data class Success(val comment: AbstractComment) : CommentRequestResult()
        data class Failure(val message: String) : CommentRequestResult()
    }

    /**
     * Null means there is no unhandled result. A StateFlow drops a value equal to the current one,
     * so two identical Failure messages in a row notify collectors only once unless the flow is
     * cleared between them.
     */
    private val _commentRequestResult = MutableStateFlow<CommentRequestResult?>(null)
    val commentRequestResult: StateFlow<CommentRequestResult?> = _commentRequestResult.asStateFlow()

    /**
     * A StateFlow hands its current value to every new collector, so without this reset a handled
     * Success or Failure would be delivered again, for example to a screen that re-subscribes
     * after being recreated.
     */
    fun clearCommentRequestResult() {
        _commentRequestResult.value = null
    }

    /**
     * Unlike the create methods, this takes a non-null id and has no early return. On a 200 the
     * comment is taken from response.value.data instead of being wrapped in an AbstractComment
     * subtype.
     */
    fun updateComment(commentId: String, lbml: String) {
        val commentUpdateRequest = CommentUpdateRequest(comment = lbml)

        viewModelScope.launch {
            _commentRequestResult.emit(
                try {
                    CommentRequestResult.Success(
                        ZalsanexAPIManager.shared().commentsAPI
                            .updateComment(commentId, commentUpdateRequest)
                            .getOrElse {
                                // The status check runs before the error is rethrown, and the
                                // rethrown error is caught by the catch below, so a transport
                                // failure still ends as a Failure.
                                SystemStatusManager.checkStatus()
                                throw it
                            }
                            .let { response ->
                                when (response) {
                                    is CommentsApi.UpdateCommentResponseStatus._200 -> response.value.data
                                    is CommentsApi.UpdateCommentResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                                    is CommentsApi.UpdateCommentResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                                }
                            }
                    )
                } catch (throwable: Throwable) {
                    // The message is the fixed prefix combined with the throwable by withError.
                    // The same text is logged and emitted.
                    CommentRequestResult.Failure("Error updating comment".withError(throwable))
                        .also {
                            Log.w(TAG, it.message)
                        }
                }
            )
        }
    }

    /**
     * A null id returns before any coroutine starts, so nothing is emitted and an observer sees no
     * change at all, not a Failure.
     */
    fun createLogEntryComment(logEntryId: String?, lbml: String) {
        if (logEntryId == null) {
            return
        }
        val commentCreationRequest = CommentCreationRequest(comment = lbml)

        viewModelScope.launch {
            _commentRequestResult.emit(
                try {
                    // A 200 wraps response.value as a ReviewComment. A 400, 403 or 404 is thrown
                    // as the matching CommonThrowable and caught below.
                    CommentRequestResult.Success(
                        ZalsanexAPIManager.shared().logEntriesAPI
                            .createReviewComment(logEntryId, commentCreationRequest)
                            .getOrElse {
                                SystemStatusManager.checkStatus()
                                throw it
                            }
                            .let { response ->
                                when (response) {
                                    is LogEntriesApi.CreateReviewCommentResponseStatus._200 -> AbstractComment.ReviewComment(response.value)
                                    is LogEntriesApi.CreateReviewCommentResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                                    is LogEntriesApi.CreateReviewCommentResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                                    is LogEntriesApi.CreateReviewCommentResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                                }
                            }
                    )
                } catch (throwable: Throwable) {
                    // Any throwable thrown inside the try, whether from the request, the status
                    // mapping or the status check, reaches this branch.
                    CommentRequestResult.Failure(
                        "Error creating log entry comment".withError(throwable)
                    ).also {
                        Log.w(TAG, it.message)
                    }
                }
            )
        }
    }

    /**
     * Follows the same guard, request and mapping steps as createLogEntryComment, but sends the
     * request through the lists API.
     */
    fun createListComment(listId: String?, lbml: String) {
        if (listId == null) {
            return
        }
        val commentCreationRequest = CommentCreationRequest(comment = lbml)

        viewModelScope.launch {
            _commentRequestResult.emit(
                try {
                    // A 200 wraps response.value as a ListComment. A 400, 403 or 404 is thrown as
                    // BadRequest, Forbidden or NotFound respectively.
                    CommentRequestResult.Success(
                        ZalsanexAPIManager.shared().listsAPI
                            .createListComment(listId, commentCreationRequest)
                            .getOrElse {
                                SystemStatusManager.checkStatus()
                                throw it
                            }
                            .let { response ->
                                when (response) {
                                    is ListsApi.CreateListCommentResponseStatus._200 -> AbstractComment.ListComment(
                                        response.value
                                    )

                                    is ListsApi.CreateListCommentResponseStatus._400 -> throw CommonThrowable.BadRequest(
                                        response.value
                                    )

                                    is ListsApi.CreateListCommentResponseStatus._403 -> throw CommonThrowable.Forbidden(
                                        response.value
                                    )

                                    is ListsApi.CreateListCommentResponseStatus._404 -> throw CommonThrowable.NotFound(
                                        response.value
                                    )
                                }
                            }
                    )
                } catch (throwable: Throwable) {
                    CommentRequestResult.Failure(
                        "Error creating list comment".withError(throwable)
                    ).also {
                        Log.w(TAG, it.message)
                    }
                }
            )
        }
    }

    /**
     * Follows the same guard, request and mapping steps as the other create methods, but sends the
     * request through the stories API.
     */
    fun createStoryComment(storyId: String?, lbml: String) {
        if (storyId == null) {
            return
        }
        val commentCreationRequest = CommentCreationRequest(comment = lbml)

        viewModelScope.launch {
            _commentRequestResult.emit(
                try {
                    // A 200 wraps response.value as a StoryComment. The other three statuses are
                    // thrown and become a Failure below.
                    CommentRequestResult.Success(
                        ZalsanexAPIManager.shared().storiesAPI
                            .createStoryComment(storyId, commentCreationRequest)
                            .getOrElse {
                                SystemStatusManager.checkStatus()
                                throw it
                            }
                            .let { response ->
                                when (response) {
                                    is StoriesApi.CreateStoryCommentResponseStatus._200 -> AbstractComment.StoryComment(
                                        response.value
                                    )

                                    is StoriesApi.CreateStoryCommentResponseStatus._400 -> throw CommonThrowable.BadRequest(
                                        response.value
                                    )

                                    is StoriesApi.CreateStoryCommentResponseStatus._403 -> throw CommonThrowable.Forbidden(
                                        response.value
                                    )

                                    is StoriesApi.CreateStoryCommentResponseStatus._404 -> throw CommonThrowable.NotFound(
                                        response.value
                                    )
                                }
                            }
                    )
                } catch (throwable: Throwable) {
                    // Every method emits exactly one value per launched request. If calls overlap,
                    // whichever request finishes last sets the value that collectors end up with.
                    CommentRequestResult.Failure(
                        "Error creating story comment".withError(throwable)
                    ).also {
                        Log.w(TAG, it.message)
                    }
                }
            )
        }
    }

    companion object {
        /**
         * This is the log tag used for every warning written by the catch branches in this class.
         */
        const val TAG = "AddCommentViewModel"
    }
}
