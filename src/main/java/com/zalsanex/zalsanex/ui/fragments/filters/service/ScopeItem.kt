package com.zalsanex.zalsanex.ui.fragments.filters.service

import com.zalsanex.zalsanex.ui.item.ScopeOption

/**
 * The id carries a prefix so it stays distinct from a GeneralItem's ordinal id in the same list.
 */
data class ScopeItem(
    val option: ScopeOption,
    val selected: Boolean
) : FilterServiceItem("Scope-${option.ordinal}")
