/*
 * Exposes an Int flow of watch counts by collecting the source relationship flow through
 * RelationshipWatchesCollector, one count per upstream value.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.FilmsMemberRelationship

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RelationshipWatchesFlow(
    private val flow: Flow<FilmsMemberRelationship?>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(RelationshipWatchesCollector(collector))
    }
}
