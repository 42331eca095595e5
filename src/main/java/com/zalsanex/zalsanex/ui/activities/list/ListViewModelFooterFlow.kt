/*
 * Adapts a FooterState flow into a FooterUI flow by handing upstream a
 * ListViewModelFooterMapCollector that wraps the downstream collector.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ListViewModelFooterFlow(
    private val upstream: Flow<FooterState>
) : Flow<CommentsViewModel.FooterUI> {

    override suspend fun collect(collector: FlowCollector<CommentsViewModel.FooterUI>) {
        // The flow is cold: upstream is collected afresh each time this flow is collected.
        upstream.collect(ListViewModelFooterMapCollector(collector))
    }
}
