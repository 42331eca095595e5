/*
 * Forwards a click on an entry's action view to the adapter with the entry and list captured at
 * construction, so the handler knows which item was hit.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry

internal class ListEntryActionClickListener(private val adapter: ListRecyclerViewAdapter, private val entry: ListEntry, private val list: List) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onListEntryActionClick(this.entry, this.list, view)
    }
}
