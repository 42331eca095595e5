/*
 * Supplies list summaries to a RecyclerView, relying on its base summaries adapter for item
 * handling while providing one row layout, a ListSummaryViewHolder, item ids and binding. Binding
 * passes each summary and the showMembers flag to the holder, then attaches a treasure hunt
 * decoration when one is set.
 */
package com.zalsanex.zalsanex.ui.item

import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.ListsSort
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemListSummaryBinding
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummaryViewHolder
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemCustom
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.util.attachTreasureHuntItem

class ListSummaryRecyclerViewAdapter(
    items: MutableList<ModelItem<ListSummary>>,
    private var showMembers: Boolean,
    private val requestSort: ListsSort? = null
) :
    AbstractSummariesRecyclerViewAdapter<ListSummary, RecyclerView.ViewHolder>(items) {

    /**
     * This and the drawable must both be set before a row binds for the decoration to appear;
     * assigning them does not rebind rows already shown.
     */
    var treasureHuntItem: TreasureHuntItem? = null
    var treasureHuntItemDrawable: Drawable? = null

    override fun viewId(viewType: Int): Int = R.layout.item_list_summary

    /**
     * Value items use the hash of their value's id, custom items use their own id, and other items
     * use their own hash, so different value ids can still map to the same number.
     */
    override fun getItemId(position: Int): Long {
        val item = items[position]
        return when (item) {
            is ModelItemValue -> {
                item.value.id.hashCode().toLong()
            }
            is ModelItemCustom<*, *> -> {
                item.id.toLong()
            }
            else -> {
                item.hashCode().toLong()
            }
        }
    }

    override fun createViewHolder(view: View, viewType: Int): ListSummaryViewHolder =
        ListSummaryViewHolder(ItemListSummaryBinding.bind(view))

    override fun bindViewHolderToItem(holder: RecyclerView.ViewHolder, item: ListSummary, position: Int) {
        if (holder is ListSummaryViewHolder) {
            holder.bindItem(item, showMembers)
            // Local copies let the null checks smart-cast these mutable properties.
            val treasureHuntItem = treasureHuntItem
            val treasureHuntItemDrawable = treasureHuntItemDrawable
            if (treasureHuntItem != null && treasureHuntItemDrawable != null) {
                holder.itemView.attachTreasureHuntItem(
                    treasureHuntItem,
                    treasureHuntItemDrawable
                )
            }
        }
    }
}
