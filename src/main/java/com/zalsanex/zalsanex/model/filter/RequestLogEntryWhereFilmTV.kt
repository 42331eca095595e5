/*
 * Holds a three-way film-or-TV choice for log entries, pairing labels with clauses and null for
 * All.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereFilmTV: RequestFilter {

    var filmTV: FilmTV

    enum class FilmTV(
        val label: String,
        val value: LogEntryWhereClause?,
    ) {
        All("Any", null),
        Film("Film", LogEntryWhereClause.Film),
        TV("TV (limited or miniseries)", LogEntryWhereClause.TV),
        ;

        /**
         * Steps through All, Film, TV and back to All.
         */
        val next: FilmTV
            get() = when(this) {
                All -> Film
                Film -> TV
                TV -> All
            }
    }

}
