/*
 * Data-less FavoriteFilmItem case; as a plain class, equality is by reference.
 */
package com.zalsanex.zalsanex.ui.fragments.user

class NoFilm : FavoriteFilmItem()
