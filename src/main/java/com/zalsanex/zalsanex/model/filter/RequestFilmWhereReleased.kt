/*
 * Holds a three-way release choice for a film request; each choice pairs a label with its API
 * clause, and All is null.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.FilmWhereClause

interface RequestFilmWhereReleased: RequestFilter {

    var released: Released

    enum class Released(
        val label: String,
        val value: FilmWhereClause?,
    ) {
        All("Any", null),
        Yes("Released", FilmWhereClause.Released),
        No("Not released", FilmWhereClause.NotReleased),
        ;

        /**
         * Steps through All, Yes, No and back to All.
         */
        val next: Released
            get() = when(this) {
                All -> Yes
                Yes -> No
                No -> All
            }
    }

}
