/*
 * Base RecyclerView adapter that requires subclasses to report whether they hold items, to clear
 * them and to bind holders.
 */
package com.zalsanex.zalsanex.ui.item

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractRecyclerViewAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {
    abstract fun hasItems(): Boolean
    abstract fun clear()
    abstract override fun onBindViewHolder(holder: T, position: Int)
}
