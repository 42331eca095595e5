/*
 * Sends a click on a list entry to the adapter along with the entry and its list, both fixed when
 * the listener was created.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry

internal class ListEntryClickListener(private val adapter: ListRecyclerViewAdapter, private val entry: ListEntry, private val list: List) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onListEntryClick(this.entry, this.list, view)
    }
}
