/*
 * Builds the favourite-film slots once, at creation: the current member's favourites in order,
 * then placeholders until at least four slots exist.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import androidx.lifecycle.ViewModel

import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.item.FavoriteFilm
import com.zalsanex.zalsanex.ui.item.FavoriteFilmItem
import com.zalsanex.zalsanex.ui.item.NoFilm

class FavoriteFilmsViewModel() : ViewModel() {
    /**
     * A floor, not a cap: six favourites stay six, while one favourite gets three placeholders.
     */
    private val maxFavoriteFilms = 4

    val favoriteFilms: MutableList<FavoriteFilmItem>

    init {
        favoriteFilms = mutableListOf()
        // With no member or favourites, the list starts empty and is only padded.
        CurrentMemberManager.currentMember?.let { member ->
            member.favoriteFilms?.let {
                favoriteFilms.addAll(it.map { FavoriteFilm(it) })
            }
        }

        while (favoriteFilms.size < maxFavoriteFilms) {
            favoriteFilms.add(NoFilm)
        }
    }
}
