/*
 * Holds one paged film list: the films loaded so far plus the cursor for the next page.
 */
package com.zalsanex.zalsanex.ui.activities.film

import com.zalsanex.api.model.FilmSummary

class FilmsDataset() {
  var nextCursor: String? = null
  val films: ArrayList<FilmSummary> = arrayListOf()

  fun addFilms(films: List<FilmSummary>) {
    this.films.addAll(films)
  }
}
