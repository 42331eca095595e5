/*
 * Lists film log entries as review summary rows on top of the shared summaries adapter. Every view
 * type uses the same layout, each view is bound into a LogEntrySummaryViewHolder, and binding
 * passes the member, film and privacy flags to that holder unchanged. Stable ids come from the
 * entry id where an item holds a value.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemMemberReviewSummaryBinding
import com.zalsanex.zalsanex.ui.fragments.logentries.LogEntrySummaryViewHolder
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue

/**
 * A simple adapter that shows review summaries of log entries.
 */
class ReviewSummariesRecyclerViewAdapter(
    items: MutableList<ModelItem<FilmLogEntry>>,
    private val showsMember: Boolean,
    private val showsFilm: Boolean,
    private val showPrivacyPolicy: Boolean
) : AbstractSummariesRecyclerViewAdapter<FilmLogEntry, LogEntrySummaryViewHolder>(items) {

    override fun viewId(viewType: Int): Int {
        return R.layout.item_member_review_summary
    }

    /**
     * Value items hash their entry's id, so an entry keeps its id when the list shifts; other
     * model items fall back to their own hashCode.
     */
    override fun getItemId(position: Int): Long {
        val item = items[position]

        return when (item) {
            is ModelItemValue<*> -> (item.value as FilmLogEntry).id.hashCode().toLong()
            else -> item.hashCode().toLong()
        }
    }

    override fun createViewHolder(view: View, viewType: Int): LogEntrySummaryViewHolder {
        val binding = ItemMemberReviewSummaryBinding.bind(view)

        return LogEntrySummaryViewHolder(binding)
    }

    override fun bindViewHolderToItem(holder: LogEntrySummaryViewHolder, item: FilmLogEntry, position: Int) {
        // Compared against all items, not only value items; with 3 items, only position 2 counts
        // as last.
        val isLastItem = position == (items.size - 1)

        holder.bind(item, showsMember, showsFilm, showPrivacyPolicy)

        // Both branches set visibility because holders are reused, and a holder that was once last
        // would otherwise keep its divider hidden.
        if (isLastItem) {
            holder.binding.sectionDivider.root.visibility = View.GONE
        } else {
            holder.binding.sectionDivider.root.visibility = View.VISIBLE
        }
    }

}
