/*
 * Lets a request filter hold a three-state backdrop choice, where each state pairs a display label
 * with an optional film where clause.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.FilmWhereClause

interface RequestFilmWhereCustomBackdrop : RequestFilter {

    var customisedBackdrop: CustomisedBackdrop

    enum class CustomisedBackdrop(val label: String, val value: FilmWhereClause?) {
        /**
         * All carries a null clause, unlike the other two states.
         */
        All("Any", null),
        Yes("Customized", FilmWhereClause.CustomisedBackdrop),
        No("Not customized", FilmWhereClause.NotCustomisedBackdrop);

        /**
         * Steps through the states in declaration order and wraps around, so No.next is All.
         */
        val next get() = when (this) {
            All -> Yes
            Yes -> No
            No -> All
        }
    }
}
