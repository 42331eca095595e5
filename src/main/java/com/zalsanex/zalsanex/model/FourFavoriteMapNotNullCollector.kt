/*
 * Maps each incoming member account to the favourite film at one position and passes that film
 * downstream.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.MemberAccount

import kotlinx.coroutines.flow.FlowCollector

internal class FourFavoriteMapNotNullCollector(
    private val collector: FlowCollector<FilmSummary>,
    private val favorite: FilmContext.FourFavorite
) : FlowCollector<MemberAccount> {
    override suspend fun emit(value: MemberAccount) {
        // The film is skipped when the favourites list is null or too short. For example, position
        // 3 with two favourites emits nothing.
        value.member.favoriteFilms?.getOrNull(favorite.position)?.let {
            collector.emit(it)
        }
    }

}
