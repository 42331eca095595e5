/*
 * Forwards the tags2 list of each ListResults' list to the wrapped collector, one emission per
 * incoming result.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.Tag

import kotlinx.coroutines.flow.FlowCollector

class TagsCollector(
    private val collector: FlowCollector<List<Tag>>,
) : FlowCollector<ListViewModel.ListResults> {
    override suspend fun emit(value: ListViewModel.ListResults) {
        collector.emit(value.list.tags2)
    }
}
