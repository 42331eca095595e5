package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListRelationship
import com.zalsanex.api.model.ListStatistics
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.isMine
import com.zalsanex.zalsanex.databinding.ItemButtonBinding
import com.zalsanex.zalsanex.databinding.ItemListHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemListPosterBinding
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.interaction.ButtonItemListener
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import com.zalsanex.zalsanex.ui.interaction.LikeInteractionListener
import com.zalsanex.zalsanex.ui.interaction.ListSelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.DiffCallback
import com.zalsanex.zalsanex.util.FadeWatchedCell
import com.zalsanex.zalsanex.util.FragCell

class ListFragmentAdapter(
    private val memberSelectionListener: MemberSelectionListener?,
    private val tagSelectionListener: TagSelectionListener?,
    private val likeInteractionListener: LikeInteractionListener?,
    private val listSelectionListener: ListSelectionListener?,
    private val changeBackdropListener: ChangeBackdropListener?,
    private val buttonItemListener: ButtonItemListener?,
    private val onToggleLayout: () -> Unit,
    private val onExpandDescription: () -> Unit,
    private val onPercentWatchedClick: () -> Unit,
    private val onRevealSpoiler: (String) -> Unit,
) : BasicListAdapter() {

    sealed class Item : FragCell {
        data class Header(
            val list: com.zalsanex.api.model.List,
            val canCustomiseBackdrop: Boolean,
            override val posterMode: Boolean,
            override val expanded: Boolean,
        ) : Item(), ListPosterModeCell, ListDescriptionCell {
            /**
             * Fixed identifiers for single-instance cells let the diff match them across updates
             * and send partial payloads instead of replacing them.
             */
            override val identifier: String get() = "header"
        }

        data object Loading : Item() {
            override val identifier: String get() = "progress"
        }

        data class Poster(
            val list: com.zalsanex.api.model.List,
            val entry: ListEntry,
            override val faded: Boolean
        ) : Item(), FadeWatchedCell {
            /**
             * Entries are keyed by entryId, so the diff callback treats a moved entry as the same
             * cell.
             */
            override val identifier: String get() = entry.entryId
        }

        data class Detail(
            val list: com.zalsanex.api.model.List,
            val entry: ListEntry,
            override val faded: Boolean,
            override val showSpoilersOverlay: Boolean
        ) : Item(), FadeWatchedCell, ListSpoilersCell {
            override val identifier: String get() = entry.entryId

        }

        data class Likes(
            val list: com.zalsanex.api.model.List,
            private val statistics: ListStatistics,
            private val relationship: ListRelationship?,
            val own: Boolean = list.isMine(),
            val liked: Boolean = relationship?.liked == true,
            val likesCount: Int = statistics.counts.likes,
            override val showPercentage: Boolean,
            override val percentWatched: Int,
            override val totalWatched: Int,
            val totalFilmCount: Int
        ) : Item(), ListLikesCell, ListWatchedCell {
            override val identifier: String get() = "likes"
        }

        data class BannerAd(val adCount: Int) : Item() {
            /**
             * adCount is part of the identifier so multiple banners in one list stay distinct
             * items.
             */
            override val identifier: String get() = "banner_ad-$adCount"
        }

        data class Button(val id: String, @StringRes val title: Int) : Item() {
            override val identifier: String get() = "button-$id"
        }

        data class Tags(val tags: List<Tag>) : Item() {
            override val identifier: String get() = "tags"
        }
    }

    object ViewTypes {
        /**
         * Types with no match fall through to the empty holder in onCreateViewHolder.
         */
        const val NOTHING = 12202

        const val HEADER = 2
        const val POSTER = 0
        const val DETAIL = 1

        const val LOADING = 1010
        const val CUSTOM = 1032

        const val LIKES = 1030
        const val TAGS = 1031
        /**
         * Each banner ad gets its own view type (base plus adCount) so RecyclerView never recycles
         * one ad holder into another ad's slot; adCount 3 gives type 400003.
         */
        const val BANNER_AD_BASE = 400_000
        const val BANNER_AD_MAX = BANNER_AD_BASE + 200_000
        val BANNERAD_RANGE = BANNER_AD_BASE..BANNER_AD_MAX
        const val BUTTON = 1025
    }

    private val adViewHolders = ArrayList<BannerAdViewHolder>()

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Item.Header -> ViewTypes.HEADER
            is Item.Poster -> ViewTypes.POSTER
            is Item.Detail -> ViewTypes.DETAIL
            is Item.Likes -> ViewTypes.LIKES
            is Item.Loading -> ViewTypes.LOADING
            is Item.BannerAd -> {
                // The smart cast from the when subject is lost because getItem is called again, so
                // the item is re-read and cast here.
                val adCount = (getItem(position) as Item.BannerAd).adCount
                (ViewTypes.BANNER_AD_BASE + adCount)
                    .coerceAtMost(ViewTypes.BANNERAD_RANGE.last)
            }

            is Item.Button -> ViewTypes.BUTTON

            is Item.Tags -> ViewTypes.TAGS

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ViewTypes.HEADER -> {
                val binding = ItemListHeaderBinding.inflate(LayoutInflater.from(parent.context),
                        parent,
                        false)
                return HeaderViewHolder(binding)
            }

            ViewTypes.TAGS -> {

                val binding =
                    LayoutInflater.from(parent.context).inflate(R.layout.fragment_tag_list,
                        parent,
                        false)
                return ListTagsViewHolder(view = binding, callback = tagSelectionListener)
            }


            in ViewTypes.BANNERAD_RANGE -> {
                val adHolder = BannerAdViewHolder(parent,
                    UIUtils.getDp(250),
                    parent.context.getString(R.string.ad_size_large))
                // Holders are kept so their ads can be destroyed when the adapter detaches; the
                // list only grows until then.
                adViewHolders.add(adHolder)
                return adHolder
            }

            ViewTypes.POSTER -> return PosterViewHolder(ItemListPosterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false))


            ViewTypes.DETAIL -> {
                val binding =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_list_entry,
                        parent,
                        false)
                return EntryViewHolder(view = binding)
            }

            ViewTypes.LIKES -> {
                val binding =
                    LayoutInflater.from(parent.context).inflate(R.layout.fragment_review_likes,
                        parent,
                        false)
                return LikesViewHolder(likesView = binding)
            }

            ViewTypes.LOADING -> {
                return LoadingHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_loading_indicator, parent, false))
            }

            ViewTypes.BUTTON -> {
                return ButtonViewHolder(ItemButtonBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false))
            }

            else -> return EmptyHolder(LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_empty_view,
                    parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is Item.Header -> bind(
                listItem = (holder as HeaderViewHolder).binding,
                list = item.list,
                canCustomiseBackdrop = item.canCustomiseBackdrop,
                posterMode = item.posterMode,
                descriptionExpanded = item.expanded,
                listSelectionListener = listSelectionListener,
                changeBackdropListener = changeBackdropListener,
                memberSelectionListener = memberSelectionListener,
                onExpandDescription = onExpandDescription,
                onToggleLayout = onToggleLayout)

            is Item.Likes -> {
                holder as LikesViewHolder
                bind(
                    listItem = holder,
                    own = item.own,
                    liked = item.liked,
                    likesCount = item.likesCount,
                    showPercentage = item.showPercentage,
                    percentWatched = item.percentWatched,
                    totalWatched = item.totalWatched,
                    totalFilmCount = item.totalFilmCount,
                    onPercentWatchedClick = onPercentWatchedClick,
                    callback = likeInteractionListener)
            }

            is ListFragmentAdapter.Item.Poster -> {
                holder as PosterViewHolder
                bind(holder, item.list, item.entry, item.faded)
            }

            is Item.Detail -> {
                holder as EntryViewHolder
                bind(holder,
                    item.list,
                    item.entry,
                    item.faded,
                    item.showSpoilersOverlay) { onRevealSpoiler(item.entry.entryId) }
            }

            is Item.Button -> {
                // Any other holder type is left unbound instead of failing a cast.
                when (holder) {
                    is ButtonViewHolder -> {
                        // The item's id is passed back so one listener can tell several buttons
                        // apart.
                        holder.itemView.setOnClickListener {
                            this.buttonItemListener?.onButtonItemPress(item.id)
                        }
                        holder.binding.buttonText.text = holder.itemView.context.getString(item.title)
                    }
                }

            }

            is Item.Tags -> {
                holder as ListTagsViewHolder
                bind(holder, item.tags)
            }

            else -> {}
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // An empty payload list means a full rebind, which the base class routes to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val item = getItem(position)
        // Each payload updates only the views it names, so a change such as expanding the
        // description does not rebind the whole header.
        for (payload in payloads) when (payload) {
            DiffCallback.PartialUpdate.List.Description -> if (item is Item.Header) {
                (holder as HeaderViewHolder).binding.setDescriptionExpandedState(item.expanded)
            }

            DiffCallback.PartialUpdate.List.PosterMode -> if (item is Item.Header) {
                (holder as HeaderViewHolder).layoutButton.setLayoutButtonIcon(item.posterMode)
            }

            DiffCallback.PartialUpdate.List.Likes -> if (item is Item.Likes) {
                holder as LikesViewHolder
                holder.likesIconView.setLikesIcon(item.liked)
                holder.likedLabel.setLikedText(item.liked)
                holder.likeCountView.setLikesCount(item.likesCount)
                // The listener is rebuilt on every Likes update so the tap reports the current
                // liked state rather than the one captured at the last full bind.
                holder.likeButton.setOnClickListener {
                    // Taps on one's own list are ignored, so a list owner cannot like it.
                    if (!item.own) {
                        likeInteractionListener?.likeTapped(item.liked)
                    }
                }

            }

            DiffCallback.PartialUpdate.List.Watched -> if (item is Item.Likes) {
                (holder as LikesViewHolder).percentTextView.setWatched(item.showPercentage,
                    item.percentWatched,
                    item.totalWatched,
                    item.totalFilmCount)

            }

            // Applies to both Poster and Detail cells, which is why it checks FadeWatchedCell and
            // the holder type instead of one Item subclass.
            DiffCallback.PartialUpdate.FadeWatched -> {
                if (item is FadeWatchedCell) when (holder) {
                    is PosterViewHolder -> holder.itemContent?.setFaded(item.faded)
                    is EntryViewHolder -> holder.itemContent?.setFaded(item.faded)
                    else -> {}
                }
            }

            DiffCallback.PartialUpdate.List.Spoilers -> if (item is Item.Detail) {
                holder as EntryViewHolder
                // Rebinds only the notes and spoiler overlay, keeping the rest of the entry cell
                // as it is.
                holder.configureReviewNotes(item.entry.notes, item.showSpoilersOverlay) {
                    onRevealSpoiler(item.entry.entryId)
                }
            }

            else -> {}
        }
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Destroys every ad created by this adapter, including ones scrolled off and recycled,
        // then clears the list so they are not destroyed twice.
        adViewHolders.forEach { it.destroyAd() }
        adViewHolders.clear()
    }


    companion object {
        private const val TAG = "ListRecyclerViewAdapter"
    }
}
