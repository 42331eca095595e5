/*
 * Adapts a collector of comment ids so it can receive comments, passing on each comment's id, or
 * null when the comment is null.
 */
package com.zalsanex.zalsanex.ui.fragments.comments

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.id
import kotlinx.coroutines.flow.FlowCollector

internal class CommentIdCollector<UFC : FlowCollector<String?>>(
    private val unsafeFlow: UFC
) : FlowCollector<AbstractComment?> {
    override suspend fun emit(value: AbstractComment?) {
        unsafeFlow.emit(value?.id)
    }
}
