/*
 * Declares the popularity groups and sort groups a type offers, both sharing one sort-option type
 * S.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.zalsanex.api.models.PaginatedRequestSort

interface SortGroupable<S : PaginatedRequestSort> {
    val popularityGroups: List<PopularitySortGroupCollection<S>>
    val sortGroups: List<SortGroup<S>>
}
