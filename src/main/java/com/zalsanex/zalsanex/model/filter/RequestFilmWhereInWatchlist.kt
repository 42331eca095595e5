/*
 * Holds a three-way watchlist choice for a film request; each choice carries a display label and
 * the API clause to send, with null for All.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.FilmWhereClause

interface RequestFilmWhereInWatchlist: RequestFilter {

    var inWatchlist: InWatchlist

    enum class InWatchlist(
        val label: String,
        val value: FilmWhereClause?
    ) {
        All("Any", null),
        Yes("In watchlist", FilmWhereClause.InWatchlist),
        No("Not in watchlist", FilmWhereClause.NotInWatchlist),
        ;

        /**
         * Steps through All, Yes, No and back to All.
         */
        val next: InWatchlist
            get() = when(this) {
                All -> Yes
                Yes -> No
                No -> All
            }
    }

}
