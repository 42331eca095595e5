/*
 * Turns a flow of list-entry responses into the film of one entry, passing the lookup to
 * ListEntryMapCollector.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntriesResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ListEntryMapFlow(
    private val source: Flow<ListEntriesResponse>,
    private val entry: FilmContext.ListEntry
) : Flow<FilmSummary> {
    override suspend fun collect(collector: FlowCollector<FilmSummary>) {
        // Each collect call makes a new mapping collector, and lookup errors reach the caller of
        // collect.
        source.collect(
            ListEntryMapCollector(
                collector,
                entry
            )
        )
    }
}
