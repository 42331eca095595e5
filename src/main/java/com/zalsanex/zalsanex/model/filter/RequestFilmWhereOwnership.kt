/*
 * Holds a three-way ownership choice for a film request; each choice pairs a label with its API
 * clause, and All sends null.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.FilmWhereClause

interface RequestFilmWhereOwnership: RequestFilter {

    var ownership: Ownership

    enum class Ownership(
        val label: String,
        val value: FilmWhereClause?
    ) {
        All("Any", null),
        Owned("Owned", FilmWhereClause.Owned),
        NotOwned("Not owned", FilmWhereClause.NotOwned),
        ;

        /**
         * Steps through All, Owned, NotOwned and back to All.
         */
        val next: Ownership
            get() = when(this) {
                All -> Owned
                Owned -> NotOwned
                NotOwned -> All
            }
    }

}
