/*
 * Adapter for the popular-reviews list that turns each PopularReviewsFragCell into a header,
 * log-entry summary, loading or banner-ad row. getItemViewType and onCreateViewHolder share the
 * view-type constants, and each ad row gets its own type, offset from VIEW_AD_BASE by its adCount.
 * Ad holders are remembered when created, and their ads are destroyed when the adapter is detached
 * from the RecyclerView.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.fragments.logentries.LogEntrySummaryViewHolder
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.shared.LoadingViewHolder
import com.zalsanex.zalsanex.ui.shared.TitleViewHolder
import com.zalsanex.zalsanex.util.BasicListAdapter

class PopularReviewsAdapter(
    private val memberSelectionListener: MemberSelectionListener? = null,
    private val logEntrySelectionListener: LogEntrySelectionListener? = null,
    private val filmSelectionListener: FilmSelectionListener? = null
) : BasicListAdapter<PopularReviewsFragCell>() {
    /**
     * Holds every ad holder created so that onDetachedFromRecyclerView can destroy their ads.
     */
    private val adViewHolders = mutableListOf<BannerAdViewHolder>()

    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is PopularReviewsFragCell.HeaderRow -> VIEW_HEADER
            is PopularReviewsFragCell.ReviewSummaryRow -> VIEW_LOG_ENTRY
            is PopularReviewsFragCell.LoadingRow -> VIEW_LOADING
            is PopularReviewsFragCell.AdRow -> {
                // For example, an adCount of 30001 gives type 430001. RecyclerView pools holders
                // by view type, so ads with different adCounts never share a holder. The sum must
                // stay inside VIEW_AD_RANGE, or onCreateViewHolder throws.
                VIEW_AD_BASE + item.adCount
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type outside the three fixed constants and VIEW_AD_RANGE throws NotImplementedError.
        return when (viewType) {
            VIEW_LOADING -> LoadingViewHolder(parent)
            VIEW_LOG_ENTRY -> LogEntrySummaryViewHolder(parent)
            VIEW_HEADER -> TitleViewHolder(parent)
            in VIEW_AD_RANGE -> {
                // The holder is 250dp tall and uses the large ad size string. Its ad is set up
                // only here, because onBindViewHolder does nothing for ad rows.
                val adViewHolder =  BannerAdViewHolder(
                    parent,
                    UIUtils.convertDpToPixels(250),
                    parent.context.getString(R.string.ad_size_large)
                )
                adViewHolders.add(adViewHolder)
                adViewHolder
            }
            else /* Not implemented */ -> throw NotImplementedError("PopularReviewsAdapter has not implemented holder for view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType having mapped the same cell kind to this holder type.
        // Loading rows and ad rows carry no per-position data to bind.
        when (val item: PopularReviewsFragCell = getItem(position)) {
            is PopularReviewsFragCell.HeaderRow -> (holder as TitleViewHolder).bind(item.titleText)
            is PopularReviewsFragCell.ReviewSummaryRow -> {
                (holder as LogEntrySummaryViewHolder).bind(item.summary, true, true, false)
            }
            is PopularReviewsFragCell.LoadingRow -> { /* no-op */ }
            is PopularReviewsFragCell.AdRow -> { /* no-op */ }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clearing after destroying means a later detach will not destroy these ads a second time.
        adViewHolders.forEach { it.destroyAd() }
        adViewHolders.clear()
    }

    companion object {
        private const val VIEW_LOADING = 1
        private const val VIEW_HEADER = 2
        private const val VIEW_LOG_ENTRY = 3
        private const val VIEW_AD_BASE = 400000
        private const val VIEW_AD_MAX = 600000
        /**
         * The range is inclusive at both ends, which covers VIEW_AD_BASE plus an adCount from 0 to
         * 200000.
         */
        private val VIEW_AD_RANGE = VIEW_AD_BASE..VIEW_AD_MAX
    }
}
