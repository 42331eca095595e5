/*
 * Callbacks the sort list adapter calls when a sort row or a popularity row is tapped.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.sort

import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection

interface SortSelectionListener {
	fun sortSelected(sort: PaginatedRequestSort)
	fun popularitySelected(popularity: PopularitySortGroupCollection<*>)
}
