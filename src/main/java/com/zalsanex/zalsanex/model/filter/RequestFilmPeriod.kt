/*
 * Adds mutable, non-null decade and year release dates to a request filter.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.zalsanex.model.ReleaseDate

interface RequestFilmPeriod : RequestFilter {
    var filmDecade: ReleaseDate
    var filmYear: ReleaseDate
}
