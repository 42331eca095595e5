/*
 * Forwards a click to the adapter with the model item, of any type argument, that this listener
 * has held since it was constructed.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem

internal class ModelItemClickListener(private val adapter: ListRecyclerViewAdapter, private val item: ModelItem<*>) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onModelItemClick(this.item, view)
    }
}
