/*
 * Renders TaggedByRow items as check rows: the checkmark is visible only on the selected row, the
 * label comes from the TaggedBy, and a tap reports that TaggedBy to the listener. There is a
 * single view type, so getItemViewType, onCreateViewHolder and onBindViewHolder each branch only
 * on the Text case.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.taggedby

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.util.BasicListAdapter

class FilterTaggedByListAdapter : BasicListAdapter<TaggedByRow>() {
    /**
     * Read when a row is tapped rather than when it is bound, so a listener set later still gets
     * clicks. While it is null, taps do nothing.
     */
    var listener: TaggedBySelectionListener? = null

    companion object {
        const val CHECKMARK_ROW = 0
    }

    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is TaggedByRow.Text -> CHECKMARK_ROW
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // getItemViewType returns only CHECKMARK_ROW, so the throwing branch is reached only
            // with a foreign view type.
            CHECKMARK_ROW -> CheckmarkViewHolder(ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is TaggedByRow.Text -> {
                // The cast holds because every Text row is given a CheckmarkViewHolder.
                with((holder as CheckmarkViewHolder).binding) {
                    checkmark.visibility = if (item.isSelected) View.VISIBLE else View.GONE
                    leftLabel.text = item.taggedBy.label
                    root.setOnClickListener { listener?.taggedBySelected(item.taggedBy) }
                }
            }
        }
    }

    inner class CheckmarkViewHolder(val binding: ItemCheckRowBinding) : RecyclerView.ViewHolder(binding.root)
}
