/*
 * Supplies the layout, holder and binding for news cards to AbstractSummariesRecyclerViewAdapter,
 * which starts from an empty list. Binding uses the same ItemNewsBinding.bind as
 * NewsSummariesAdapter.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.NewsItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemNewsBinding

/**
 * Paged news cards, fed through addItems.
 */
class NewsSummaryRecyclerViewAdapter :
    AbstractSummariesRecyclerViewAdapter<NewsItem, NewsSummaryRecyclerViewAdapter.ViewHolder>(mutableListOf()) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Binds to the view inflated from the item_news layout that viewId names.
         */
        val binding = ItemNewsBinding.bind(view)
    }

    override fun viewId(viewType: Int): Int = R.layout.item_news

    override fun createViewHolder(view: View, viewType: Int): ViewHolder = ViewHolder(view)

    override fun bindViewHolderToItem(holder: ViewHolder, item: NewsItem, position: Int) {
        holder.binding.bind(item)
    }
}
