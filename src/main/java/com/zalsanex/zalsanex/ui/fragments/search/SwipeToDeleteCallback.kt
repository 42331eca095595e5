package com.zalsanex.zalsanex.ui.fragments.search

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A left swipe hands the row's position to the listener, which deletes it; rows whose holder is
 * PreventSwipe cannot be swiped, and rows are never moved.
 */
class SwipeToDeleteCallback(private val listener: OnSwipeListener, context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * 0 means no swipe direction, so a PreventSwipe holder cannot start a swipe.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is PreventSwipe) 0 else super.getSwipeDirs(recyclerView, viewHolder)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // This can be RecyclerView.NO_POSITION (-1) if the row was unbound meanwhile; the listener
        // gets it as is. ItemTouchHelper keeps the row swiped away until the adapter changes.
        listener.swipedPosition(viewHolder.bindingAdapterPosition)
    }
}
