/*
 * Callback through which filter rows report the FilterType that was tapped.
 */
package com.zalsanex.zalsanex.ui.fragments.filters

import com.zalsanex.zalsanex.ui.interaction.ZalsanexListener

interface FilterSelectionListener : ZalsanexListener {
    fun onFilterClick(type: FilterType)
}
