/*
 * Passes a click on the likes view to the adapter, together with the likes holder that was bound
 * when this listener was constructed.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View

internal class LikesClickListener(private val adapter: ListRecyclerViewAdapter, private val holder: LikesViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onLikesClick(this.holder, view)
    }
}
