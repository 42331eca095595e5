/*
 * Forwards a long click on an entry's detail view to the adapter with the entry, list and
 * relationship captured at construction.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry

internal class ListEntryDetailLongClickListener(private val adapter: ListRecyclerViewAdapter, private val entry: ListEntry, private val list: List, private val relationship: FilmRelationship) : View.OnLongClickListener {
    /**
     * The adapter's answer is returned unchanged, so Android counts the press as consumed only
     * when it is true.
     */
    override fun onLongClick(view: View): Boolean {
        return adapter.onListEntryDetailLongClick(this.entry, this.list, this.relationship, view)
    }
}
