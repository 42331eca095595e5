/*
 * Holds a three-way private-note choice for a film request, pairing labels with API clauses and
 * null for All. isWatchedAvailable is read-only, so implementers supply it.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.FilmWhereClause

interface RequestFilmWherePrivateNote: RequestFilter {

    var privateNote: PrivateNote

    val isWatchedAvailable: Boolean

    enum class PrivateNote(
        val label: String,
        val value: FilmWhereClause?
    ) {
        All("Any", null),
        Yes("Has private note", FilmWhereClause.AddedPrivateNote),
        No("Does not have private note", FilmWhereClause.NotAddedPrivateNote),
        ;

        /**
         * Steps through All, Yes, No and back to All.
         */
        val next: PrivateNote
            get() = when(this) {
                All -> Yes
                Yes -> No
                No -> All
            }
    }

}
