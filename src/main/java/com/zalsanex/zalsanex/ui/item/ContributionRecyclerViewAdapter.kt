/*
 * Turns a list of ModelItem<FilmContribution> into RecyclerView rows. getItemViewType maps each
 * model subtype to a view type, onCreateViewHolder inflates a binding for that type, and
 * onBindViewHolder fills in only the contribution rows. Each banner holder that gets created is
 * kept in adViewHolders until the adapter is detached, when all of their ads are destroyed. When a
 * contribution row is bound, the adapter also decides whether to show the treasure hunt drawable
 * at that position. It does this by comparing the item's position, sort and target against the
 * requester's current builder settings. Callers set treasureHuntItem and treasureHuntItemDrawable.
 */
package com.zalsanex.zalsanex.ui.item

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.zalsanex.api.model.FilmContribution
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ContributionsRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ItemBannerAdBinding
import com.zalsanex.zalsanex.databinding.ItemContributionBinding
import com.zalsanex.zalsanex.databinding.ItemEmptyBinding
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemAd
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemButton
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemCustom
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemHeader
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.addTreasureHuntItem
import com.zalsanex.zalsanex.util.sort
import com.zalsanex.zalsanex.util.vpos
import com.zalsanex.zalsanex.util.where
import com.zalsanex.zalsanex.util.removeHuntItemIfExist

class ContributionRecyclerViewAdapter(
    private val context: Fragment,
    private val selectionListener: FilmSelectionListener?,
    private val requester: ContributionsRequester? = null,
) : BasicListAdapter<ModelItem<FilmContribution>>() {
    companion object {
        /**
         * Ad view types start at AD_BASE so they never collide with the small constants below, and
         * AD_RANGE includes both ends. For example, adCount 3 gives view type 400003.
         */
        const val AD_BASE = 400000
        const val AD_MAX = AD_BASE + 200000
        val AD_RANGE = AD_BASE..AD_MAX
        const val BUTTON = 1
        const val CUSTOM = 2
        const val HEADER = 3
        const val LOADING = 4
        const val VALUE = 5
    }

    var treasureHuntItem: TreasureHuntItem? = null
    var treasureHuntItemDrawable: Drawable? = null

    private val adViewHolders: MutableList<BannerAdViewHolder> = ArrayList()

    /**
     * This is an expression with no else branch, so it must stay exhaustive over ModelItem's
     * subtypes. Each ad gets its own view type from its adCount, so RecyclerView never recycles
     * one ad's holder for a different ad.
     */
    override fun getItemViewType(position: Int) = when (val item = getItem(position)) {
        is ModelItemAd -> AD_BASE + item.adCount
        is ModelItemButton -> BUTTON
        is ModelItemCustom<*, *> -> CUSTOM
        is ModelItemHeader -> HEADER
        is ModelItemLoading -> LOADING
        is ModelItemValue<*> -> VALUE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VALUE -> {
                val binding = ItemContributionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                ContributionViewHolder(binding)
            }

            LOADING -> {
                val binding = ItemLoadingIndicatorBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                ViewHolder(binding)
            }

            in AD_RANGE -> {
                val binding = ItemBannerAdBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )

                // The holder is remembered so onDetachedFromRecyclerView can destroy its ad later.
                // Its height is 250 dp, converted to pixels.
                val adHolder = BannerAdViewHolder(
                    binding,
                    UIUtils.convertDpToPixels(250),
                    parent.context.getString(R.string.ad_size_large),
                )
                adViewHolders.add(adHolder)
                adHolder
            }

            else -> {
                // BUTTON, CUSTOM and HEADER rows fall through to an empty layout, and
                // onBindViewHolder binds nothing for them.
                val binding = ItemEmptyBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                ViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Only value rows are bound. The cast below relies on onCreateViewHolder having built a
        // ContributionViewHolder for the VALUE type.
        when (item) {
            is ModelItemValue<FilmContribution> -> {
                val itemHolder = holder as ContributionViewHolder
                val relationship = FilmHelper.getMyRelationship(item.value.film)
                // A watched film fades to 0.2 only when the GLOBAL_FADE_WATCHED flag is on. In
                // every other case alpha is reset to 1.0, because the holder may be recycled from
                // a faded row.
                val shouldAlpha =
                    Data.getBoolean("GLOBAL_FADE_WATCHED") && relationship?.watched == true
                itemHolder.binding.contributionItemPoster.alpha = if (shouldAlpha) 0.2f else 1.0f
                itemHolder.contribution = item.value
                val numColumns = 4
                // Posters take a quarter of the screen width, so a 1080 px wide screen gives 270
                // px posters.
                val posterSize = context.resources.displayMetrics.widthPixels / numColumns
                itemHolder.binding.contributionItemPoster.setFilmSummary(item.value.film, posterSize)
                // The click reads holder.contribution when it fires instead of capturing the item,
                // so a recycled holder reports the film it is bound to now.
                itemHolder.binding.root.setOnClickListener {
                    (holder).contribution?.film?.let { film -> selectionListener?.filmSelected(film) }
                }
                // The long click is consumed only when a listener exists; otherwise returning
                // false lets the event propagate.
                itemHolder.binding.root.setOnLongClickListener {
                    if (selectionListener != null) {
                        (holder).contribution?.film?.let { film -> selectionListener.filmLongClicked(film) }
                        true
                    } else {
                        false
                    }
                }

                treasureHuntItem?.let { treasureHuntItem ->
                    treasureHuntItemDrawable?.let { drawable ->
                        val listSize = itemCount
                        // For lists under 100 rows, the item's vpos is converted to an index with
                        // percentageIndexOf. Longer lists use vpos directly as the row position:
                        // null becomes 50 and anything 100 or more becomes 99. For example, vpos
                        // 150 in a 300-row list targets row 99.
                        val treasureHuntPosPercent = if (listSize < 100) {
                            TreasureHuntHelper.percentageIndexOf(treasureHuntItem.vpos, listSize)
                        } else {
                            when (val vpos = treasureHuntItem.vpos) {
                                null -> 50
                                in 100..Int.MAX_VALUE -> 99
                                else -> vpos
                            }
                        }

                        // This is null when there is no requester, and its toString then gives
                        // "null" in the sort comparison below.
                        val sortOrder = requester?.builder?.sort

                        val targetFilmID = treasureHuntItem.where
                        // A targeted item only matches if its target equals one of the builder's
                        // filter values as a string. With no requester the list holds just the
                        // target, so it always matches. An item with no target ignores the filters
                        // entirely.
                        val filtersAffectList = if (targetFilmID != null) {
                            if (requester == null) {
                                listOf(targetFilmID)
                            } else {
                                listOf(
                                    requester.builder.released.value.toString(),
                                    requester.builder.inWatchlist.value.toString(),
                                    requester.builder.ownership.value.toString(),
                                    requester.builder.customised.value.toString(),
                                    requester.builder.watched.value.toString(),
                                    requester.builder.featureLength.value.toString(),
                                    requester.builder.filmTV.value.toString(),
                                )
                            }.contains(targetFilmID)
                        } else {
                            false
                        }

                        // Elvis binds tighter than ==, so an item with no sort always passes the
                        // sort check. Every row that fails these conditions removes any leftover
                        // hunt view, since holders are reused across positions.
                        if (position == treasureHuntPosPercent &&
                            treasureHuntItem.sort ?: sortOrder.toString() == sortOrder.toString() &&
                            (filtersAffectList || targetFilmID == null)
                        ) {
                            itemHolder.binding.treasureHuntContainer.addTreasureHuntItem(treasureHuntItem, drawable)
                        } else {
                            itemHolder.binding.treasureHuntContainer.removeHuntItemIfExist()
                        }
                    }
                } ?: run {
                    // With no hunt item set, every contribution row clears any hunt view left from
                    // an earlier binding.
                    itemHolder.binding.treasureHuntContainer.removeHuntItemIfExist()
                }
            }

            else -> Unit
        }
    }

    /**
     * Every banner ad this adapter created is destroyed, and the list is cleared so no holder is
     * kept or destroyed twice.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        for (adHolder in adViewHolders) {
            adHolder.destroyAd()
        }
        adViewHolders.clear()
    }

    /**
     * This is the shared holder for the loading, empty and other non-contribution rows; it only
     * keeps the binding.
     */
    open inner class ViewHolder(
        val binding: ViewBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    inner class ContributionViewHolder(
        val binding: ItemContributionBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set in onBindViewHolder and read later by the click listeners and by toString.
         */
        internal var contribution: FilmContribution? = null

        override fun toString(): String {
            return contribution?.film?.name ?: "No film"
        }
    }
}
