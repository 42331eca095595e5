/*
 * Turns a row that is itself a RecyclerView into a horizontal, fixed-size tag strip, backed by a
 * TagsListAdapter that reports taps to the optional listener.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.zalsanex.ui.extensions.allowHorizontalNestedScrolling
import com.zalsanex.zalsanex.ui.fragments.shared.TagsListAdapter
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener

internal class ListTagsViewHolder(itemView: View, private val tagSelectionListener: TagSelectionListener?) : RecyclerView.ViewHolder(itemView) {

    /**
     * Assigned only when the item view is a RecyclerView; reading it in any other case throws an
     * uninitialized-property error.
     */
    lateinit var tagsAdapter: TagsListAdapter

    init {
        if (itemView is RecyclerView) {
            with(itemView) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                tagsAdapter = TagsListAdapter(tagSelectionListener)
                adapter = tagsAdapter
                setHasFixedSize(true)
                allowHorizontalNestedScrolling()
            }
        }
    }
}
