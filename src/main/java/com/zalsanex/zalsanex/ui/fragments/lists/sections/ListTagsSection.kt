package com.zalsanex.zalsanex.ui.fragments.lists.sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.fragments.shared.TagRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.zalsanex.ui.item.SectionedRecyclerViewAdapter

/**
 * Section that describes tags for a list
 */
class ListTagsSection(private val tags: List<Tag>, private val mListener: TagSelectionListener)
    : SectionedRecyclerViewAdapter.Section() {
    /**
     * A view holder that contains the displayed interface
     */
    inner class ListTagsViewHolder constructor(itemView: View) : SectionedRecyclerViewAdapter.SectionItemViewHolder(itemView) {
        internal lateinit var recyclerView: RecyclerView
        internal lateinit var tagsAdapter: TagRecyclerViewAdapter

        init {
            // The tags list and adapter are only set up when the inflated root is itself a
            // RecyclerView. Otherwise both lateinit fields stay unset, and reading them would
            // throw.
            if (itemView is RecyclerView) {
                recyclerView = itemView
                recyclerView.layoutManager = LinearLayoutManager(itemView.context,
                        LinearLayoutManager.HORIZONTAL,
                        false)
                // The adapter holds the tags list given to the constructor. The section has no way
                // to replace it, so the tags shown are fixed.
                tagsAdapter = TagRecyclerViewAdapter(tags, mListener)
                recyclerView.adapter = tagsAdapter
            }
        }
    }

    /**
     * View type of this section
     */
    override fun getViewType(): Int {
        return TAGS_VIEW_TYPE
    }

    private var currentListTagsHolder: ListTagsViewHolder? = null

    /**
     * Creates appropriate view holder
     */
    override fun createViewHolder(parent: ViewGroup):
            SectionedRecyclerViewAdapter.SectionItemViewHolder {
        // Each call inflates a new view, so no view is handed out twice; the latest holder is kept.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_tag_list, parent, false)
        val listTagsViewHolder = ListTagsViewHolder(view)
        currentListTagsHolder = listTagsViewHolder
        return listTagsViewHolder
    }

    /**
     * Only one item per section
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Not required. Section does not update
     */
    override fun onBindViewHolder(viewHolder: SectionedRecyclerViewAdapter.SectionItemViewHolder, position: Int) {
        // Doesn't need to
    }

    companion object {
        /**
         * This is declared var, unlike the const in the likes section, so other code can reassign
         * it. It must stay distinct from the other section view types.
         */
        var TAGS_VIEW_TYPE = 17
    }
}
