/*
 * Lets a request filter hold a three-state film or TV choice, where each state pairs a label with
 * an optional where clause.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.FilmWhereClause

interface RequestFilmWhereFilmTV : RequestFilter {

    var filmTV: FilmTV

    enum class FilmTV(val label: String, val value: FilmWhereClause?) {
        All("Any", null),
        Film("Film", FilmWhereClause.Film),
        TV("TV (limited or miniseries)", FilmWhereClause.TV);

        /**
         * Cycles All to Film to TV, then returns to All.
         */
        val next get() = when (this) {
            All -> Film
            Film -> TV
            TV -> All
        }
    }
}
