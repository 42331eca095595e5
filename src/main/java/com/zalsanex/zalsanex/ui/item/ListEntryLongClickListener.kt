/*
 * Routes a long click on a list entry to the adapter, passing the entry, its list and the
 * relationship stored when the listener was built.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry

internal class ListEntryLongClickListener(private val adapter: ListRecyclerViewAdapter, private val entry: ListEntry, private val list: List, private val relationship: FilmRelationship) : View.OnLongClickListener {
    /**
     * A true result tells Android the long press was handled.
     */
    override fun onLongClick(view: View): Boolean {
        return adapter.onListEntryLongClick(this.entry, this.list, this.relationship, view)
    }
}
