/*
 * Wraps a member-account flow so that it yields only the favourite film at the given position,
 * using FourFavoriteMapNotNullCollector to do the mapping.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.MemberAccount

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FourFavoriteMapNotNullFlow(
    private val source: Flow<MemberAccount>,
    private val favorite: FilmContext.FourFavorite
) : Flow<FilmSummary> {
    override suspend fun collect(collector: FlowCollector<FilmSummary>) {
        // Each collect call wraps the downstream collector in a new mapping collector, so nothing
        // is shared between separate collections.
        source.collect(
            FourFavoriteMapNotNullCollector(
                collector,
                favorite
            )
        )
    }
}
