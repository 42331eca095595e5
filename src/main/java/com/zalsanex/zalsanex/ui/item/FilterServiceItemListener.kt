package com.zalsanex.zalsanex.ui.item

/**
 * Receives the service row the user picked in the filter.
 */
interface FilterServiceItemListener {
    fun serviceItemSelected(item: ServiceRow)
}
