/*
 * Routes a click on an entry's detail view to the adapter, with the entry and list that this
 * listener has held since it was constructed.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry

internal class ListEntryDetailClickListener(private val adapter: ListRecyclerViewAdapter, private val entry: ListEntry, private val list: List) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onListEntryDetailClick(this.entry, this.list, view)
    }
}
