/*
 * Shows a grid of film log entries with loading and banner ad cells mixed in. Each list entry is a
 * sealed Item, and its kind picks a view type in getItemViewType. onCreateViewHolder turns that
 * type into an ad, loading, review or empty holder. onBindViewHolder fills only review cells, with
 * owner name, rating, poster, avatar and click handlers, and a fade payload just animates the
 * poster's alpha. Ad holders are remembered as they are created and destroyed together when the
 * adapter leaves its RecyclerView.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemBannerAdBinding
import com.zalsanex.zalsanex.databinding.ItemEmptyBinding
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding
import com.zalsanex.zalsanex.databinding.ItemLogEntriesGridBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.DiffCallback
import com.zalsanex.zalsanex.util.FadeWatchedCell
import com.zalsanex.zalsanex.util.FragCell

/**
 * minimumPosterWidth is passed to every poster view. Either listener may be null, in which case
 * taps do nothing and long presses are not consumed.
 */
internal class GridReviewsAdapter(
    private val minimumPosterWidth: Int,
    val logEntrySelectionListener: LogEntrySelectionListener?,
    val memberSelectionListener: MemberSelectionListener?
) : BasicListAdapter<GridReviewsAdapter.Item>() {

    /**
     * Every ad holder this adapter has created, kept so its ad can be destroyed on detach; entries
     * are only removed then.
     */
    private val adViewHolders = mutableListOf<BannerAdViewHolder>()

    /**
     * The identifier tells cells apart: one fixed value for Loading, the log entry id for a
     * review, and the ad's count for an ad.
     */
    sealed class Item : FragCell {
        data object Loading : Item() {
            override val identifier = "Loading"
        }

        data class Review(val logEntry: FilmLogEntry, override val faded: Boolean) : Item(), FadeWatchedCell {
            override val identifier = logEntry.id
        }

        data class Ad(val count: Int) : Item() {
            override val identifier = "Ad#$count"
        }
    }

    companion object {
        const val LOADING = 1
        const val VALUE = 2

        /**
         * View types from AD_BASE to AD_MAX inclusive belong to ads, so ad counts 0 through
         * 200,000 map into this range.
         */
        const val AD_BASE = 400_000
        const val AD_MAX = 600_000
        val AD_RANGE = (AD_BASE..AD_MAX)
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            // Ad view types are offset by the ad's count
            is Item.Ad -> AD_BASE + (getItem(position) as Item.Ad).count
            Item.Loading -> LOADING
            is Item.Review -> VALUE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type that is not in AD_RANGE and is neither LOADING nor VALUE falls through to an
        // empty cell.
        return if (viewType in AD_RANGE) {
            val binding = ItemBannerAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The holder is given 250 dp converted to pixels and the large ad size string.
            BannerAdViewHolder(binding, UIUtils.convertDpToPixels(250), parent.context.getString(R.string.ad_size_large)).also {
                adViewHolders.add(it)
            }
        } else if (viewType == LOADING) {
            ViewHolder(ItemLoadingIndicatorBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else if (viewType == VALUE) {
            ReviewViewHolder(ItemLogEntriesGridBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            ViewHolder(ItemEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only review cells are bound; loading and ad holders get nothing here.
        val item = getItem(position)
        if (item is Item.Review) {
            val logEntry = item.logEntry
            holder as ReviewViewHolder
            holder.binding.userName.text = StringTransformations.enforceLeftToRight(logEntry.owner.shortName)
            holder.binding.ratingView.setRated(RatedLogEntry(logEntry))
            holder.binding.posterView.setFilmSummary(logEntry.film, minimumPosterWidth, logEntry.owner.id)
            // Alpha is set in both branches because recycled holders would otherwise keep the
            // previous item's fade.
            if (item.faded) {
                holder.binding.posterView.alpha = 0.2f
            } else {
                holder.binding.posterView.alpha = 1f
            }

            holder.binding.posterView.setOnClickListener {
                logEntrySelectionListener?.logEntrySelected(logEntry)
            }
            // Returns true only when a listener exists, marking the long press as handled; false
            // leaves it unconsumed.
            holder.binding.posterView.setOnLongClickListener {
                if (logEntrySelectionListener != null) {
                    logEntrySelectionListener.logEntryLongClicked(logEntry)
                    true
                } else {
                    false
                }
            }

            val owner = logEntry.owner
            holder.binding.memberAvatar.setImage(owner.avatar)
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

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // If any payload is a FadeWatched update, only the poster fade is redone, animated
            // over 200 ms, and other payloads in the same batch are not applied.
            val fade = payloads.count { it is DiffCallback.PartialUpdate.FadeWatched }
            if (fade > 0) {
                val item = getItem(position)
                if (item is Item.Review) {
                    holder as ReviewViewHolder
                    val faded = if (item.faded) 0.2f else 1f
                    holder.binding.posterView.animate().alpha(faded).setDuration(200).start()
                }
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Destroys every ad this adapter created and empties the list, so holders made after a
        // reattach start a fresh list.
        adViewHolders.forEach { it.destroyAd() }
        adViewHolders.clear()
    }

    private class ViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    private class ReviewViewHolder(val binding: ItemLogEntriesGridBinding) : RecyclerView.ViewHolder(binding.root)
}
