/*
 * Forwards a view holder click to the adapter, passing only the view that was clicked.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View

internal class ViewHolderClickListener(private val adapter: ListRecyclerViewAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onViewHolderClick(view)
    }
}
