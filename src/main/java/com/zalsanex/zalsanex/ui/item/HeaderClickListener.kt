/*
 * Forwards a header click to the adapter, together with the header holder that was captured when
 * this listener was created.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View

internal class HeaderClickListener(private val adapter: ListRecyclerViewAdapter, private val holder: HeaderViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onHeaderClick(this.holder, view)
    }
}
