/*
 * Reacts to a successful comment deletion by restarting the regular comment updates at once, with
 * no wait before the first fetch.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.api.CommentsApi
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteCommentCollector(
    private val viewModel: StoryCommentsViewModel
) : FlowCollector<CommentsApi.DeleteCommentResponseStatus> {

    /**
     * The emitted status is not inspected; DeleteCommentFlowBody emits only the 204 case, so
     * reaching here means the delete succeeded.
     */
    override suspend fun emit(value: CommentsApi.DeleteCommentResponseStatus) {
        val DEFAULT_TIMEOUT_TO_FETCH_COMMENTS_UPDATE_IN_MILLISECONDS = 0L
        viewModel.startUpdatingComments(DEFAULT_TIMEOUT_TO_FETCH_COMMENTS_UPDATE_IN_MILLISECONDS)

    }

}
