/*
 * Turns a list of ModelItem<LogEntry> into a grid of poster cells, loading indicators and banner
 * ads. getItemViewType maps each item to an integer type, onCreateViewHolder inflates the layout
 * for that type, and onBindViewHolder fills in only the review cells. Each banner ad holder is
 * recorded as it is created, then destroyed and forgotten when the adapter is detached from its
 * RecyclerView. Both selection listeners are optional: when one is null, taps do nothing and long
 * presses are not consumed.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ItemBannerAdBinding
import com.zalsanex.zalsanex.databinding.ItemEmptyBinding
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding
import com.zalsanex.zalsanex.databinding.ItemLogEntriesGridBinding
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemAd
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.api.model.LogEntry

class GridReviewsRecyclerViewAdapter(minimumPosterWidth: Int,
                                     val logEntrySelectionListener: LogEntrySelectionListener?,
                                     val memberSelectionListener: MemberSelectionListener?):
        BasicListAdapter<ModelItem<LogEntry>>() {
    private val minimumPosterWidth: Int

    /**
     * An ad with adCount 3 gets type 400003, which falls inside AD_RANGE. An unrecognised item
     * gets -1, which matches no explicit branch in onCreateViewHolder and so gets the empty
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        // Each ad gets its own view type, offset from AD_BASE by its ad count
        return when (val item = getItem(position)) {
            is ModelItemAd -> AD_BASE + item.adCount
            is ModelItemLoading -> LOADING
            is ModelItemValue -> VALUE
            else -> -1
        }
    }

    /**
     * Only review cells need data here; ad, loading and empty cells are complete once
     * onCreateViewHolder has built them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ReviewViewHolder) {
            val item = getItem(position)
            val modelItemValue = item as? ModelItemValue
            if (modelItemValue != null) {
                val value = modelItemValue.value
                if (value != null) {
                    holder.binding.userName.text =
                            StringTransformations.enforceLeftToRight(value.owner.shortName)
                    holder.binding.ratingView.setRated(RatedLogEntry(value))
                    holder.binding.posterView.setFilmSummary(value.film,
                            minimumPosterWidth, value.owner.id)

                    // The poster is faded to 0.2 only when the global fade setting is on and the
                    // film's relationship is marked watched. Otherwise alpha is set back to 1,
                    // because a recycled holder may still carry the faded alpha from an earlier
                    // item.
                    val fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
                    val relationship = FilmHelper.getMyRelationship(value.film)
                    if (fadeWatched && relationship?.watched == true) {
                        holder.binding.posterView.alpha = 0.2f
                    } else {
                        holder.binding.posterView.alpha = 1f
                    }
                    holder.binding.posterView.setOnClickListener {
                        logEntrySelectionListener?.logEntrySelected(value)
                    }
                    // Returning true consumes the long press only when a listener exists. With no
                    // listener it returns false, so the view's default long-press handling still
                    // runs.
                    holder.binding.posterView.setOnLongClickListener {
                        if (logEntrySelectionListener != null) {
                            logEntrySelectionListener.logEntryLongClicked(value)
                            true
                        } else {
                            false
                        }
                    }
                    val owner = value.owner
                    val avatar = owner.avatar
                    holder.binding.memberAvatar.setImage(avatar)
                    // The owner is captured here, so a tap reports the member of the entry that
                    // was bound last to this holder.
                    holder.binding.memberAvatar.setOnClickListener {
                        memberSelectionListener?.memberSelected(owner)
                    }
                    holder.binding.memberAvatar.setOnLongClickListener {
                        if (memberSelectionListener != null) {
                            memberSelectionListener.memberLongClicked(owner)
                            true
                        } else {
                            false
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // The ad range is tested first, so any type from 400000 to 600000 inclusive becomes an
            // ad cell. An ad whose adCount is above 200000 would produce a type outside this range
            // and fall through to the empty layout.
            viewType in AD_RANGE -> {
                val binding = ItemBannerAdBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)
                val adViewHolder = BannerAdViewHolder(binding,
                        UIUtils.convertDpToPixels(250),
                        parent.context.getString(R.string.ad_size_large))
                // The holder is kept so its ad can be destroyed in onDetachedFromRecyclerView.
                adViewHolders.add(adViewHolder)
                adViewHolder
            }
            viewType == LOADING -> {
                val binding = ItemLoadingIndicatorBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)
                ViewHolder(binding)
            }
            viewType == VALUE -> {
                val binding = ItemLogEntriesGridBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)
                ReviewViewHolder(binding)
            }
            else -> {
                val binding = ItemEmptyBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)
                ViewHolder(binding)
            }
        }
    }

    /**
     * Every BannerAdViewHolder this adapter has created since it was last detached.
     */
    private val adViewHolders = mutableListOf<BannerAdViewHolder>()
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Each ad is destroyed before the list is cleared, so no holder is dropped while its ad is
        // still live.
        adViewHolders.forEach {
            it.destroyAd()
        }
        adViewHolders.clear()
    }

    /**
     * Shared by the loading and empty cells, which are never bound and need no fields.
     */
    private class ViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    private class ReviewViewHolder(val binding: ItemLogEntriesGridBinding) : RecyclerView.ViewHolder(binding.root)


    /**
     * Stores the poster width that is passed to setFilmSummary on every bind.
     */
    init {
        this.minimumPosterWidth = minimumPosterWidth
    }

    companion object {
        /**
         * LOADING and VALUE sit far below AD_BASE, so they can never collide with an ad type.
         */
        const val AD_BASE = 400000
        const val LOADING = 1
        const val VALUE = 2
        const val AD_MAX = AD_BASE + 200000
        val AD_RANGE = AD_BASE..AD_MAX
    }
}
