/*
 * Stores each emitted tag list on the fragment's tags model, replacing the previous list.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import com.zalsanex.api.model.Tag

import kotlinx.coroutines.flow.FlowCollector

class ListFragmentTagsCollector(private val fragment: ListFragment) : FlowCollector<List<Tag>> {
    override suspend fun emit(value: List<Tag>) {

        fragment.tagsModel.tags = value
    }
}
