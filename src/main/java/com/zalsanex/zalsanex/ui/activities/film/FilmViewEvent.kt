/*
 * Sealed root type for film view events; it declares no members.
 */
package com.zalsanex.zalsanex.ui.activities.film

sealed class FilmViewEvent
