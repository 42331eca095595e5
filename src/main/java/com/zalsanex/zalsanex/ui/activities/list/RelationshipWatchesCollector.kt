/*
 * Forwards each relationship value as its watch count, emitting 0 when the value, its relationship
 * or its counts are null.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.FilmsMemberRelationship

import kotlinx.coroutines.flow.FlowCollector

class RelationshipWatchesCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<FilmsMemberRelationship?> {
    override suspend fun emit(value: FilmsMemberRelationship?) {
        collector.emit(value?.relationship?.counts?.watches ?: 0)
    }
}
