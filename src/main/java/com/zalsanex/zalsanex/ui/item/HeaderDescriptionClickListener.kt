/*
 * Routes a click on a header's description to the adapter, along with the holder this listener was
 * built for.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View

internal class HeaderDescriptionClickListener(private val adapter: ListRecyclerViewAdapter, private val holder: HeaderViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onHeaderDescriptionClick(this.holder, view)
    }
}
