/*
 * A filter list row holding hint text, tagged "ScopeHint".
 */
package com.zalsanex.zalsanex.ui.item

data class HintRow(val text: String) : FilterServiceItem(
    "ScopeHint"
)
