/*
 * Holds a three-way watched choice for a film request, pairing labels with API clauses, null for
 * All; isWatchedAvailable is supplied by implementers.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.FilmWhereClause

interface RequestFilmWhereWatched: RequestFilter {

    var watched: Watched

    val isWatchedAvailable: Boolean

    enum class Watched(
        val label: String,
        val value: FilmWhereClause?
    ) {
        All("Any", null),
        Yes("Watched", FilmWhereClause.Watched),
        No("Not watched", FilmWhereClause.NotWatched),
        ;

        /**
         * Steps through All, Yes, No and back to All.
         */
        val next: Watched
            get() = when(this) {
                All -> Yes
                Yes -> No
                No -> All
            }
    }

}
