/*
 * Lets a request filter hold a three-state length choice, where each state pairs a label with an
 * optional film where clause.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.FilmWhereClause

interface RequestFilmWhereFeatureLength : RequestFilter {

    var featureLength: FeatureLength

    enum class FeatureLength(val label: String, val value: FilmWhereClause?) {
        All("Any", null),
        Yes("Feature length", FilmWhereClause.FeatureLength),
        /**
         * No is labelled as short films and maps to NotFeatureLength.
         */
        No("Short films", FilmWhereClause.NotFeatureLength);

        /**
         * Advances one state and wraps, so No.next is All.
         */
        val next get() = when (this) {
            All -> Yes
            Yes -> No
            No -> All
        }
    }
}
