/*
 * Film view event carrying the Throwable from a failed film load.
 */
package com.zalsanex.zalsanex.ui.fragments.film

data class FilmLoadFailed(val error: Throwable) : FilmViewEvent()
