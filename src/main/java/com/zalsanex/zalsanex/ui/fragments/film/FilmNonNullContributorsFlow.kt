/*
 * Maps a flow of nullable contributor lists to non-null ones, and each null becomes an empty list
 * through FilmNonNullContributorsCollector.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.ContributorSummary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilmNonNullContributorsFlow(
    private val source: Flow<List<ContributorSummary>?>,
) : Flow<List<ContributorSummary>> {
    override suspend fun collect(collector: FlowCollector<List<ContributorSummary>>) {
        val downstream = FilmNonNullContributorsCollector(collector)
        source.collect(downstream)
    }
}
