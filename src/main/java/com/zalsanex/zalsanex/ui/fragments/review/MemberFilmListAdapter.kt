/*
 * Shows a film's members as a RecyclerView list that mixes member rows, a loading indicator and
 * banner ads, each backed by one subtype of the sealed Item. getItemViewType maps each Item
 * subtype to a view-type constant. onCreateViewHolder inflates the binding for that constant, and
 * onBindViewHolder fills in only member rows, through MemberViewHolder.bind. Tapping a row passes
 * its relationship to the itemTapped callback from the constructor, while the avatar has its own
 * tap and long-press actions. Each banner holder that is created is also kept in adViewHolders.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemBannerAdBinding
import com.zalsanex.zalsanex.databinding.ItemFilmMemberSummaryBinding
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.leftToRightEnforced
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.shared.LoadingViewHolder
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class MemberFilmListAdapter(
    private val itemTapped: (MemberFilmRelationship) -> Unit
) : BasicListAdapter<MemberFilmListAdapter.Item>() {

    /**
     * The when is exhaustive over the sealed Item, so a new subtype fails to compile until it gets
     * a view-type constant here and a matching branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is Item.Loading -> VIEW_LOADING
            is Item.Member -> VIEW_MEMBER
            is Item.Ad -> VIEW_AD
        }
    }
    /**
     * Each ad holder built in onCreateViewHolder is appended here in creation order, so its size
     * follows how many ad holders RecyclerView creates, not how many Ad items the list has.
     */
    private val adViewHolders: MutableList<BannerAdViewHolder> = mutableListOf()

    /**
     * viewType comes from getItemViewType, so the error branch is reached only if that method
     * returns a constant that has no case here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_LOADING -> {
                val binding =
                    ItemLoadingIndicatorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LoadingViewHolder(binding)
            }

            VIEW_MEMBER -> {
                val binding =
                    ItemFilmMemberSummaryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                MemberViewHolder(binding)
            }
            VIEW_AD -> {
                val binding = ItemBannerAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Ad slots get a fixed height of 250dp, converted to pixels, and the large ad size
                // string from resources.
                val holder = BannerAdViewHolder(binding, height = UIUtils.convertDpToPixels(250), adSize = parent.context.getString(R.string.ad_size_large))
                adViewHolders.add(holder)
                holder
            }

            else -> error("Unknown view type: $viewType")
        }
    }

    /**
     * Only Member items get data. Loading and ad holders are cast, which throws ClassCastException
     * if the holder type does not match the item, but are otherwise left as they were inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        return when (val item = getItem(position)) {
            is Item.Loading -> {
                val loadingViewHolder = holder as LoadingViewHolder
            }

            is Item.Member -> (holder as MemberViewHolder).bind(item)
            is Item.Ad -> {
                val loadingViewHolder = holder as BannerAdViewHolder
            }
        }
    }

    private inner class MemberViewHolder(
        val binding: ItemFilmMemberSummaryBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Item.Member) {
            // Splits the item's relationship into the member and that member's own relationship to
            // the film.
            val (member, relationship) = item.relationship

            binding.memberAvatar.setImage(member.avatar)

            // Tapping the avatar opens that member's route with slide animations, separately from
            // the whole-row tap set below.
            binding.memberAvatar.setOnClickListener { view ->
                view.findNavController().navigate(Route.Member(member.id)) {
                    slideAnimations()
                }
            }

            // Returning true marks the long press as consumed, so the avatar's click listener does
            // not also fire.
            binding.memberAvatar.setOnLongClickListener { view ->
                view.findFragment<Fragment>().showMemberActionSheet(
                    member
                )

                return@setOnLongClickListener true
            }

            binding.displayname.text = member.displayName.leftToRightEnforced

            // The rating view is hidden only when there are no reviews, no rating and no like. Any
            // one of them shows it; for example, a liked film with no rating still shows the view.
            if (relationship.reviews.isEmpty()
                && relationship.rating == null
                && !relationship.liked
            ) {
                binding.ratingView.isVisible = false
            } else {
                // Visibility is set in both branches because holders are recycled and would
                // otherwise keep the previous member's state.
                binding.ratingView.isVisible = true
                binding.ratingView.setRated(RatedFilmRelationship(relationship, null))
            }

            binding.root.setOnClickListener {
                itemTapped(item.relationship)
            }
        }
    }

    /**
     * Identifiers come from the member id or the ad counter. Two Member items for the same member,
     * or two Ad items with the same counter, therefore share an identifier.
     */
    sealed interface Item : FragCell {
        data class Member(val relationship: MemberFilmRelationship) : Item {
            override val identifier: String
                get() = "member-${relationship.member.id}"
        }

        data object Loading : Item {
            override val identifier = "loading"
        }

        data class Ad(val counter: Int) : Item {
            override val identifier: String
                get() = "ad-$counter"
        }
    }

    /**
     * The values only need to differ from one another; they are private and only link Item
     * subtypes to their holders.
     */
    companion object {
        private const val VIEW_LOADING = 1
        private const val VIEW_MEMBER = 3
        private const val VIEW_AD = 4
    }
}
