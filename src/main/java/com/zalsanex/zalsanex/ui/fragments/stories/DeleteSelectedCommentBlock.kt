/*
 * Joins the delete body, error handler and collector into one cold flow that runs only when invoke
 * is called.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.api.CommentsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal class DeleteSelectedCommentBlock(
    private val commentId: String,
    private val viewModel: StoryCommentsViewModel
) {

    suspend fun invoke() {
        val flowBody = DeleteCommentFlowBody(commentId)
        val errorHandler = DeleteCommentErrorHandler(viewModel)
        val collector = DeleteCommentCollector(viewModel)
        flow<CommentsApi.DeleteCommentResponseStatus> {
            flowBody.invoke(this)
        }.flowOn(Dispatchers.IO).catch {
            errorHandler.handle(it)
        }.collect(collector)
    }
}
