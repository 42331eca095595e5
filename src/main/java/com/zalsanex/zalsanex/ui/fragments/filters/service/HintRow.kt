/*
 * A text hint row whose fixed id is shared by every HintRow.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.service

data class HintRow(
    val text: String
) : FilterServiceItem("ScopeHint")
