/*
 * Shows member tags as rows, starting from an empty list that is filled through the base adapter.
 * Each bind writes the tag name and the one count picked by countMode. It also sets a click that
 * hands the tag to the optional listener.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.MemberTag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemTagRowBinding
import com.zalsanex.zalsanex.ui.fragments.member.MemberTagsFragment
import com.zalsanex.zalsanex.ui.interaction.MemberTagSelectionListener

/**
 * A member's tags, each with how many films or lists carry it (per countMode); a tap goes to the
 * listener.
 */
class TagsListRecyclerViewAdapter(
    private val selectionListener: MemberTagSelectionListener?,
    private val countMode: MemberTagsFragment.CountMode,
) : AbstractSummariesRecyclerViewAdapter<MemberTag, TagsListRecyclerViewAdapter.ViewHolder>(mutableListOf()) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = ItemTagRowBinding.bind(view)
    }

    override fun viewId(viewType: Int): Int = R.layout.item_tag_row

    override fun createViewHolder(view: View, viewType: Int): ViewHolder = ViewHolder(view)

    override fun bindViewHolderToItem(holder: ViewHolder, item: MemberTag, position: Int) {
        holder.binding.include2.textView.text = item.displayTag
        // The when covers both CountMode values, so a new mode needs a branch here. Example: FILMS
        // with a films count of 12 shows "12".
        holder.binding.rightLabel.text = when (countMode) {
            MemberTagsFragment.CountMode.FILMS -> item.counts.films
            MemberTagsFragment.CountMode.LISTS -> item.counts.lists
        }.toString()
        // With a null listener the row still takes taps but does nothing.
        holder.itemView.setOnClickListener { selectionListener?.tagClicked(item) }
    }
}
