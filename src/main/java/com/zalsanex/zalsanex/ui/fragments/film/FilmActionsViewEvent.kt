/*
 * Declares an empty sealed base type for film action view events.
 */
package com.zalsanex.zalsanex.ui.fragments.film

sealed class FilmActionsViewEvent {
}
