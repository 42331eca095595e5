/*
 * Sealed root of favourite-slot entries, so a when over it can be exhaustive.
 */
package com.zalsanex.zalsanex.ui.fragments.user

sealed class FavoriteFilmItem
