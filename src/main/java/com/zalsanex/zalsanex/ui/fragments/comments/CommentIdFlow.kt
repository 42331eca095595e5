/*
 * A Flow that maps each comment from upstream to its id; every call to collect starts a fresh
 * collection of upstream through a CommentIdCollector that wraps the downstream collector.
 */
package com.zalsanex.zalsanex.ui.fragments.comments

import com.zalsanex.api.model.AbstractComment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CommentIdFlow constructor(
    private val upstream: Flow<AbstractComment?>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(
            CommentIdCollector(
                unsafeFlow = collector
            )
        )
    }
}
