/*
 * Adapts the rows of the popular lists screen to RecyclerView holders for headers, list summaries,
 * loading rows and banner ads. Each ad row gets its own view type, offset from a base by its
 * adCount. Every banner holder that is created is tracked, and its ad is destroyed when the
 * adapter detaches. Only summary and header rows are bound with data.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummaryViewHolder
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.shared.LoadingViewHolder
import com.zalsanex.zalsanex.ui.shared.TitleViewHolder
import com.zalsanex.zalsanex.util.BasicListAdapter

class PopularListsAdapter : BasicListAdapter<PopularListsFragCell>() {

    private val adViewHolders = ArrayList<BannerAdViewHolder>()

    override fun getItemViewType(position: Int): Int {
        // An ad row with adCount 3 gets type 400003, so ad rows with different counts never share
        // recycled holders. A count above 200000 falls outside VIEW_AD_RANGE and reaches the
        // NotImplementedError branch.
        return when (val item = getItem(position)) {
            is PopularListsFragCell.HeaderRow -> VIEW_HEADER
            is PopularListsFragCell.ListSummaryRow -> VIEW_LIST_SUMMARY
            is PopularListsFragCell.LoadingRow -> VIEW_LOADING
            is PopularListsFragCell.AdRow -> VIEW_AD_BASE + item.adCount
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_LOADING -> LoadingViewHolder(parent)
            VIEW_LIST_SUMMARY -> ListSummaryViewHolder(parent)
            VIEW_HEADER -> TitleViewHolder(parent)
            in VIEW_AD_RANGE -> {
                // The banner is 250dp tall, converted to pixels, and its ad size comes from a
                // string resource.
                BannerAdViewHolder(
                    parent,
                    UIUtils.convertDpToPixels(250),
                    parent.context.getString(R.string.ad_size_large)
                ).also {
                    adViewHolders.add(it)
                }
            }
            else -> throw NotImplementedError("PopularListsAdapter has not implemented holder for view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading and ad rows need no binding, because their holders are fully set up when they
        // are created.
        when (val item = getItem(position)) {
            is PopularListsFragCell.ListSummaryRow -> {
                (holder as ListSummaryViewHolder).bindItem(item = item.summary, showMembers = true)
            }
            is PopularListsFragCell.HeaderRow -> {
                (holder as TitleViewHolder).bind(text = item.titleText)
            }
            else -> Unit
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Destroys the ad of every banner holder this adapter created, then clears the list so
        // that detached holders are not held.
        adViewHolders.forEach { it.destroyAd() }
        adViewHolders.clear()
    }

    companion object {
        private const val VIEW_LOADING = 1
        private const val VIEW_HEADER = 2
        private const val VIEW_LIST_SUMMARY = 3

        private const val VIEW_AD_BASE = 400_000
        private const val VIEW_AD_MAX = 600_000
        /**
         * This is an inclusive range, so types 400000 through 600000 are all treated as ads.
         */
        private val VIEW_AD_RANGE = (VIEW_AD_BASE..VIEW_AD_MAX)
    }
}
