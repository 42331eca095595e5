package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.zalsanex.ui.item.ListFragmentAdapter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Combines all source flows and maps each snapshot of their latest values through
 * CombinedItemsTransform.
 */
class CombinedItemsFlow(
    private val flows: Array<Flow<*>>,
    private val viewModel: ListViewModel,
) : Flow<List<ListFragmentAdapter.Item>> {
    override suspend fun collect(collector: FlowCollector<List<ListFragmentAdapter.Item>>) {
        // The array factory must yield slots in the order CombinedItemsTransform reads from os.
        collector.combineInternal(
            flows,
            arrayFactory = ListViewModelCombineArrays(flows),
            transform = { value ->
                CombinedItemsTransform(viewModel).invoke(this, value)
            }
        )
    }
}
