/*
 * Shows a list of year rows, divider rows and an upgrade banner, and sends taps back through the
 * two callbacks passed in. getItemViewType maps each Row subtype to a view type number,
 * onCreateViewHolder inflates the matching binding for that number, and onBindViewHolder fills it
 * in, so all three mappings must stay in step.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemSpacerRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.databinding.ItemUpgradeRowBinding
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

/**
 * Both callbacks are kept for the adapter's lifetime: a tapped year row passes its own year, and a
 * tapped banner passes nothing.
 */
class MemberStatsSummariesAdapter(
    private val onNavigateToYear: (year: Int) -> Unit,
    private val openUpgradeModal: () -> Unit
) : BasicListAdapter<MemberStatsSummariesAdapter.Row>() {

    companion object {
        private const val TAG = "MemberStatsSummariesAdapter"

        private const val VIEW_TYPE_YEAR = 1
        private const val VIEW_TYPE_DIVIDER = 2
        private const val VIEW_TYPE_UPGRADE_BANNER = 3
    }

    /**
     * Year rows take the year as their identifier, so two Year rows with the same year share one;
     * Divider and UpgradeBanner use fixed strings.
     */
    sealed class Row : FragCell {
        data class Year(val year: Int) : Row() {
            override val identifier = year.toString()
        }

        data object Divider : Row() {
            override val identifier = "Divider"
        }

        data object UpgradeBanner : Row() {
            override val identifier = "UpgradeBanner"
        }
    }

    /**
     * No else branch is needed because Row is sealed, so a new Row subtype stops this from
     * compiling until it is mapped.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is Row.Year -> VIEW_TYPE_YEAR
        is Row.Divider -> VIEW_TYPE_DIVIDER
        is Row.UpgradeBanner -> VIEW_TYPE_UPGRADE_BANNER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_YEAR -> YearViewHolder(ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            VIEW_TYPE_DIVIDER -> DividerViewHolder(ItemSpacerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            VIEW_TYPE_UPGRADE_BANNER -> UpgradeBannerViewHolder(ItemUpgradeRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw IllegalArgumentException("Unsupported view type: $viewType")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is Row.Year -> {
                // This cast holds only while Year maps to VIEW_TYPE_YEAR and that type builds a
                // YearViewHolder; otherwise it throws ClassCastException.
                val yearHolder = holder as YearViewHolder
                yearHolder.binding.leftLabel.text = item.year.toString()
                // The listener is replaced on every bind, so a recycled row now showing 2021
                // reports 2021 and not the year it showed before.
                yearHolder.binding.root.setOnClickListener { onNavigateToYear(item.year) }
            }
            is Row.Divider -> {}
            is Row.UpgradeBanner -> {
                val bannerHolder = holder as UpgradeBannerViewHolder
                bannerHolder.binding.leftLabel.text = bannerHolder.binding.root.context.getString(R.string.stats_upgrade_prompt)
                bannerHolder.binding.root.setOnClickListener { openUpgradeModal() }
            }
        }
    }

    private class YearViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root)
    private class DividerViewHolder(val binding: ItemSpacerRowBinding) : RecyclerView.ViewHolder(binding.root)
    private class UpgradeBannerViewHolder(val binding: ItemUpgradeRowBinding) : RecyclerView.ViewHolder(binding.root)
}
