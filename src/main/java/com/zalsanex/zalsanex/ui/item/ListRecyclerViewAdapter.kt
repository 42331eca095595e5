/*
 * Declares the click handlers that a list adapter in this package must implement. They cover
 * entries, list identifiers, model items, headers, likes, the upsell row and plain view holders.
 * Entry callbacks get the entry with its list and the clicked view, and the relationship and
 * long-click variants also receive a FilmRelationship.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListIdentifier
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem

/**
 * The list adapter's side of the click listeners in this package (ListEntryClickListener,
 * HeaderClickListener, ...): each listener hands its click here with what it captured.
 */
internal abstract class ListRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract fun onListEntryClick(entry: ListEntry, list: List, view: View)
    abstract fun onListEntryDetailClick(entry: ListEntry, list: List, view: View)
    abstract fun onListEntryActionClick(entry: ListEntry, list: List, view: View)
    abstract fun onListEntryRelationshipClick(entry: ListEntry, list: List, relationship: FilmRelationship, view: View)
    /**
     * Long-click handlers return a Boolean; as with Android long clicks, true reports the press as
     * handled.
     */
    abstract fun onListEntryLongClick(entry: ListEntry, list: List, relationship: FilmRelationship, view: View): Boolean
    abstract fun onListEntryDetailLongClick(entry: ListEntry, list: List, relationship: FilmRelationship, view: View): Boolean
    abstract fun onListIdentifierClick(identifier: ListIdentifier, view: View)
    abstract fun onModelItemClick(item: ModelItem<*>, view: View)
    abstract fun onHeaderClick(holder: HeaderViewHolder, view: View)
    abstract fun onHeaderDescriptionClick(holder: HeaderViewHolder, view: View)
    abstract fun onHeaderActionClick(view: View)
    abstract fun onHeaderLongClick(view: View): Boolean
    abstract fun onLikesClick(holder: LikesViewHolder, view: View)
    abstract fun onUpsellClick(view: View)
    abstract fun onViewHolderClick(view: View)
    abstract fun onViewHolderLongClick(view: View): Boolean
}
