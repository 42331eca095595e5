/*
 * Joins the block-toggle steps: the request runs on the IO dispatcher, any failure goes to the
 * error handler, and a success reaches the collector in the caller's context.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal class ToggleMemberBlockJob(
    private val ownerId: String,
    private val body: MemberRelationshipUpdateRequest,
    private val model: StoryCommentsViewModel
) {
    suspend fun collect() {
        val flow = flow {
            ToggleMemberBlockFlow(ownerId, body).collectUpdate(this)
        }
            .flowOn(Dispatchers.IO)
            .catch { ToggleMemberBlockErrorHandler(model).handle(this, it) }

        flow.collect(ToggleMemberBlockCollector(model, ownerId))
    }
}
