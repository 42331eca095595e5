/*
 * Forwards a click on a header's action view to the adapter, passing only the clicked view.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View

internal class HeaderActionClickListener(private val adapter: ListRecyclerViewAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onHeaderActionClick(view)
    }
}
