/*
 * Lets a request filter hold a three-state poster choice, where each state pairs a label with an
 * optional film where clause.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.FilmWhereClause

interface RequestFilmWhereCustomPoster : RequestFilter {

    var customised: Customised

    enum class Customised(val label: String, val value: FilmWhereClause?) {
        /**
         * Only All maps to a null clause.
         */
        All("Any", null),
        Yes("Customized", FilmWhereClause.Customised),
        No("Not customized", FilmWhereClause.NotCustomised);

        /**
         * Cycles All to Yes to No, then back to All.
         */
        val next get() = when (this) {
            All -> Yes
            Yes -> No
            No -> All
        }
    }
}
