/*
 * Sorts releases in ascending kLocalDate order; compareValues places a null value before every
 * non-null one.
 */
package com.zalsanex.zalsanex.ui.activities.film

import com.zalsanex.api.model.Release

import java.util.Comparator

class FilmViewModelOrganiseReleasesByCountryComparator : Comparator<Release> {
    override fun compare(o1: Release, o2: Release): Int =
        compareValues(o1.releaseDate.kLocalDate, o2.releaseDate.kLocalDate)
}
