/*
 * Picks the film of one list entry out of each list-entries response and emits that film
 * downstream.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntriesResponse

import kotlinx.coroutines.flow.FlowCollector

internal class ListEntryMapCollector(
    private val collector: FlowCollector<FilmSummary>,
    private val entry: FilmContext.ListEntry
) : FlowCollector<ListEntriesResponse> {
    override suspend fun emit(value: ListEntriesResponse) {
        // first throws NoSuchElementException when no item matches entryId, and that error ends
        // the collection.
        val listEntry = value.items.first { it.entryId == entry.listEntryId }
        collector.emit(listEntry.film)
    }
}
