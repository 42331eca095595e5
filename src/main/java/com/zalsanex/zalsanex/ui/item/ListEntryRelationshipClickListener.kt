/*
 * Forwards a click on an entry's relationship view to the adapter with the entry, list and
 * relationship bound at construction; these stay fixed until a new listener is set.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry

internal class ListEntryRelationshipClickListener(private val adapter: ListRecyclerViewAdapter, private val entry: ListEntry, private val list: List, private val relationship: FilmRelationship) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onListEntryRelationshipClick(this.entry, this.list, this.relationship, view)
    }
}
