package com.zalsanex.zalsanex.ui.fragments.filters.service

import com.zalsanex.zalsanex.ui.item.ScopeOption

/**
 * Ordinal-based id can equal a GeneralItem id in the same list.
 */
data class ScopeItem(
    val option: ScopeOption,
    val selected: Boolean
) : FilterServiceItem(option.ordinal.toString())
