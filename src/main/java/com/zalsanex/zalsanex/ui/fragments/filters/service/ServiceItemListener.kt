/*
 * Receives the row a user tapped, as the adapter's click handlers pass it.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.service

interface ServiceItemListener {
    fun selectItem(item: FilterServiceItem)
}
