/*
 * Sorts date rows in ascending date order via compareValues, which places a null date before every
 * other.
 */
package com.zalsanex.zalsanex.ui.activities.film

import com.zalsanex.zalsanex.ui.item.ReleaseRow

import java.util.Comparator

class FilmViewModelOrganiseReleasesByTypeComparator : Comparator<ReleaseRow.DateRow> {
    override fun compare(
        o1: ReleaseRow.DateRow,
        o2: ReleaseRow.DateRow
    ): Int =
        compareValues(o1.date, o2.date)
}
