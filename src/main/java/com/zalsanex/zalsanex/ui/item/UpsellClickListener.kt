/*
 * Forwards an upsell click to the adapter, passing only the view that was clicked.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View

internal class UpsellClickListener(private val adapter: ListRecyclerViewAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onUpsellClick(view)
    }
}
