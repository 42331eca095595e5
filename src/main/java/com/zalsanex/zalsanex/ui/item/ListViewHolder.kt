/*
 * Shows one list activity in a member's activity stream. Setting activity fills the text and time
 * labels and feeds a horizontal RecyclerView of the list's film posters. The inner adapter is
 * created and attached once in init, and each later assignment to activity replaces its contents
 * through submitList. Preview entries are turned into Start, Middle, End or Alone items, and the
 * whole strip is hidden when no entry has a poster.
 */
package com.zalsanex.zalsanex.ui.item

import androidx.core.view.isVisible
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.ListActivity
import com.zalsanex.api.model.ListEntrySummary
import com.zalsanex.zalsanex.databinding.ItemMemberActivityListBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.ActivityHelper
import com.zalsanex.zalsanex.helpers.ActivityStreamStringBuilder
import com.zalsanex.zalsanex.ui.extensions.allowHorizontalNestedScrolling
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummaryViewHolder
import com.zalsanex.zalsanex.ui.navigation.Route

/**
 * Holds a [ListActivity] in an [ItemMemberActivityListBinding]
 */
internal class ListViewHolder(view: ItemMemberActivityListBinding) : RecyclerView.ViewHolder(view.root) {
    val binding = view

    var activity: ListActivity? = null
        set(value) {
            // Assigning null throws here, so callers must always pass an activity.
            value!!
            field = value

            binding.textLabel.text = ActivityStreamStringBuilder.stringForActivity(value)
            binding.timeLabel.text = ActivityHelper.timeSinceActivity(value)

            // Entries without a poster are dropped first. One remaining entry gives a single Alone
            // item; four give Start, Middle, Middle, End; two give Start and End, since subList(1,
            // 1) is empty.
            val listData = value.list.previewEntries.filter { null != it.film.poster }.let { previewEntries: List<ListEntrySummary> ->
                when {
                    previewEntries.size == 1 -> listOf(ListSummaryViewHolder.Adapter.Item.Alone(previewEntries.first()))
                    previewEntries.size > 1 -> listOf(
                        ListSummaryViewHolder.Adapter.Item.Start(previewEntries.first()),
                        *previewEntries
                            .subList(1, previewEntries.size - 1)
                            .map { previewEntry -> ListSummaryViewHolder.Adapter.Item.Middle(previewEntry) }
                            .toTypedArray(),
                        ListSummaryViewHolder.Adapter.Item.End(previewEntries.last()),
                    )
                    else -> emptyList()
                }
            }

            // Only populate the film previews list if it has entries
            if (listData.isNotEmpty()) {
                (listPreviewsView.adapter as ListSummaryViewHolder.Adapter).submitList(listData)
                listPreviewsView.isVisible = true

                // Tapping the poster strip navigates to Route.List for this activity's list, using
                // slide animations.
                listPreviewsView.setOnClickListener {
                    it.findNavController().navigate(Route.List(id = value.list.id)) {
                        slideAnimations()
                    }
                }
            } else {
                // Hidden explicitly because a recycled holder may still show posters from an
                // earlier activity.
                listPreviewsView.isVisible = false
            }
        }

    private val listPreviewsView: RecyclerView = binding.listPreviewsView
    private val listAdapter = ListSummaryViewHolder.Adapter()

    init {
        // The listPreviewsView and listAdapter initializers run before this block, so both exist
        // here; the activity setter needs this adapter attached before it casts and submits to it.
        listPreviewsView.layoutManager = LinearLayoutManager(view.root.context, RecyclerView.HORIZONTAL, false)
        listPreviewsView.adapter = listAdapter
        listPreviewsView.itemAnimator = null

        listPreviewsView.allowHorizontalNestedScrolling()
        listPreviewsView.setHasFixedSize(true)
    }
}
