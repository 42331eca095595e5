/*
 * Turns a ListResults flow into a flow of tag lists by collecting the source through TagsCollector
 * on each collect call.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.Tag

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TagsFlow(private val flow: Flow<ListViewModel.ListResults>) : Flow<List<Tag>> {
    override suspend fun collect(collector: FlowCollector<List<Tag>>) {
        flow.collect(TagsCollector(collector))
    }
}
