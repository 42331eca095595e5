/*
 * Pairs a filter type and a display label with a value of any type.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import com.zalsanex.zalsanex.ui.fragments.filters.FilterType

data class FilterItem<valueType>(
    val type: FilterType,
    val label: String,
    val value: valueType,
)
