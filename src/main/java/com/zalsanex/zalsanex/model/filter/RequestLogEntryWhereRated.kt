/*
 * Declares a rated or not-rated filter plus optional lower and upper rating bounds, which are held
 * separately from the enum choice.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereRated : RequestFilter {
    var rated: Rated
    /**
     * Both bounds are nullable and independent of rated; nothing here enforces that minRating is
     * at most maxRating.
     */
    var minRating: Double?
    var maxRating: Double?

    enum class Rated(
        val label: String,
        val value: LogEntryWhereClause? = null,
    ) {
        // Unlike the other three-way filters, Rated has no next cycle.
        All("Any"),
        Yes("Rated", LogEntryWhereClause.Rated),
        No("Not rated", LogEntryWhereClause.NotRated),
    }
}
