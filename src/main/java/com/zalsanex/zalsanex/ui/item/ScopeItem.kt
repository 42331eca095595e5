package com.zalsanex.zalsanex.ui.item

// region Scope Item
data class ScopeItem(
        val option: ScopeOption,
        val selected: Boolean
): FilterServiceItem("Scope-${option.ordinal}")
// endregion
