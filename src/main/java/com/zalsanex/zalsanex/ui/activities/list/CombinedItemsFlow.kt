package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.zalsanex.ui.item.ListFragmentAdapter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.emitAll

/**
 * Combines all source flows and maps each snapshot of their latest values through
 * CombinedItemsTransform.
 */
class CombinedItemsFlow(
    private val flows: Array<Flow<*>>,
    private val viewModel: ListViewModel,
) : Flow<List<ListFragmentAdapter.Item>> {
    override suspend fun collect(collector: FlowCollector<List<ListFragmentAdapter.Item>>) {
        // The combined array holds the flows' latest values in the order of flows, the order
        // CombinedItemsTransform reads from os.
        collector.emitAll(combineTransform(*flows) { value ->
            CombinedItemsTransform(viewModel).invoke(this, value)
        })
    }
}
