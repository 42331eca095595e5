package com.zalsanex.zalsanex.ui.activities.shared

import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reloads the member account when a film context matches the member's first favorite film
 */
internal object FavoriteFilmCollector: FlowCollector<FilmContext> {

	/**
	 * Collect an emitted FilmContext
	 */
	override suspend fun emit(value: FilmContext) {
		// Get CurrentMember
		val currentMember = CurrentMemberManager.currentMember
		// A signed-out member or an empty favorites list returns early without reloading.
		val memberFavoriteFilms = currentMember?.favoriteFilms
		// Only the first favorite film is compared; a match on any later favorite triggers
		// nothing.
		val favoriteFilm = memberFavoriteFilms?.firstOrNull() ?: return

		// Is this film the member's first favorite film?
		if (FilmContext.FourFavorite(favoriteFilm, 0).isSameFilmContext(value)) {
			// Reload the Member Account
			CurrentMemberManager.loadMemberAccount()
		}
	}
}
