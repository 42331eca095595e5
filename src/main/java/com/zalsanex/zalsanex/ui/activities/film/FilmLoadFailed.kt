/*
 * Event carrying the error raised when a film fails to load.
 */
package com.zalsanex.zalsanex.ui.activities.film

data class FilmLoadFailed(
  val error: Throwable
) : FilmViewEvent()
