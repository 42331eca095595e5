/*
 * Lets a RecyclerView row ask its owner to start dragging that row's view holder.
 */
package com.zalsanex.zalsanex.ui.interaction

import androidx.recyclerview.widget.RecyclerView

interface DragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
