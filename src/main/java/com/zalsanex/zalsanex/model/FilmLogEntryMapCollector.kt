/*
 * Wraps a downstream collector so every emitted log entry is passed on as only its film summary.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmSummary
import kotlinx.coroutines.flow.FlowCollector

class FilmLogEntryMapCollector internal constructor(private val collector: FlowCollector<FilmSummary>): FlowCollector<FilmLogEntry> {
    override suspend fun emit(value: FilmLogEntry) {
        collector.emit(value.film)
    }
}
