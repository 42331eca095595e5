/*
 * Forwards a header long click to the adapter and returns its Boolean, which Android reads as
 * whether the press was consumed.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View

internal class HeaderLongClickListener(private val adapter: ListRecyclerViewAdapter) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        return adapter.onHeaderLongClick(view)
    }
}
