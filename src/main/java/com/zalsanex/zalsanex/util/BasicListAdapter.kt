/*
 * Base ListAdapter for FragCell items, diffed through DiffCallback and using each item's
 * listIdentifier as its stable id.
 */
package com.zalsanex.zalsanex.util

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class BasicListAdapter<T : FragCell> : ListAdapter<T, RecyclerView.ViewHolder>(
    DiffCallback()
) {
    init {
        // Stable ids require listIdentifier to be unique within a submitted list.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).listIdentifier
    }

    /**
     * Public wrapper over the protected getItem.
     */
    fun fetchItem(position: Int): T {
        return getItem(position)
    }
}
