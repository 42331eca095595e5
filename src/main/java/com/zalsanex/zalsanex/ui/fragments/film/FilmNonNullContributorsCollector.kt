package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.ContributorSummary
import kotlinx.coroutines.flow.FlowCollector

/**
 * Replaces a missing contributor list with an empty one.
 */
internal class FilmNonNullContributorsCollector(
    private val downstream: FlowCollector<List<ContributorSummary>>,
) : FlowCollector<List<ContributorSummary>?> {
    /**
     * Null becomes an empty list, so an actorless film clears the shown contributors.
     */
    override suspend fun emit(value: List<ContributorSummary>?) {
        downstream.emit(value.orEmpty())
    }
}
