package com.zalsanex.zalsanex.ui.item

/**
 * Receives the row the user picked in the filter: a service row of the filters screen, or an item
 * of FilterServiceRecyclerViewAdapter (browse).
 */
interface FilterServiceItemListener {
    fun serviceItemSelected(item: ServiceRow) {}
    fun selectItem(item: FilterServiceItem) {}
}
