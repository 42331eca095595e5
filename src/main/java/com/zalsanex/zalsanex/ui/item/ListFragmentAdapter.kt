/*
 * Drives the RecyclerView for a single list screen. It shows a header, a likes and watched row,
 * tags, the list entries as posters or detailed rows, banner ads, buttons and a loading row. Each
 * row is a subtype of the sealed Item class. getItemViewType maps the subtype to a ViewTypes
 * constant, onCreateViewHolder inflates the matching holder, and onBindViewHolder hands the item's
 * data to the top-level bind functions further down. Payload-based rebinds change only the views
 * named by a DiffCallback partial update. Banner ad holders are collected as they are created and
 * their ads are destroyed when the adapter leaves its RecyclerView.
 */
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
import com.zalsanex.zalsanex.helpers.UIUtils.dp
import com.zalsanex.zalsanex.helpers.UIUtils.sp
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
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import coil.load
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.Image
import com.zalsanex.api.model.ImageSize
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListIdentifier
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.LBXDTypefaceSpan
import com.zalsanex.zalsanex.helpers.LinkMovementMethodOverride
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.color
import com.zalsanex.zalsanex.helpers.displayWidthPixelsCompat
import com.zalsanex.zalsanex.helpers.sized
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.ui.composables.components.ListCollaboratorsView
import com.zalsanex.zalsanex.ui.fragments.shared.TagsListAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme
import com.zalsanex.zalsanex.ui.views.AvatarView
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The listeners and lambdas are stored once and wired into click handlers at bind time. Every
 * listener is nullable and called with ?., so a null listener turns the matching tap into a no-op.
 * The lambdas are always invoked.
 */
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
) : BasicListAdapter<ListFragmentAdapter.Item>() {

    /**
     * The row model. Each subtype supplies an identifier, and Poster and Detail rows reuse the
     * entry's entryId. The other subtypes use fixed strings, or strings built from their own
     * fields, so at most one Header, Loading, Likes or Tags row is distinguishable per list.
     */
    sealed class Item : FragCell {
        /**
         * posterMode and expanded drive the layout-toggle icon and the collapsed or expanded
         * description. Both can be refreshed through partial payloads without a full rebind.
         */
        data class Header(
            val list: com.zalsanex.api.model.List,
            val canCustomiseBackdrop: Boolean,
            override val posterMode: Boolean,
            override val expanded: Boolean,
        ) : Item(), ListPosterModeCell, ListDescriptionCell {
            override val identifier: String get() = "header"
        }

        data object Loading : Item() {
            override val identifier: String get() = "progress"
        }

        /**
         * A grid cell for one entry. faded dims the whole cell through setFaded.
         */
        data class Poster(
            val list: com.zalsanex.api.model.List,
            val entry: ListEntry,
            override val faded: Boolean
        ) : Item(), FadeWatchedCell {
            override val identifier: String get() = entry.entryId
        }

        /**
         * A detailed row for one entry. showSpoilersOverlay hides the entry notes behind a
         * tap-to-reveal view.
         */
        data class Detail(
            val list: com.zalsanex.api.model.List,
            val entry: ListEntry,
            override val faded: Boolean,
            override val showSpoilersOverlay: Boolean
        ) : Item(), FadeWatchedCell, ListSpoilersCell {
            override val identifier: String get() = entry.entryId

        }

        /**
         * own, liked and likesCount default to values derived from list, relationship and
         * statistics. Because they are constructor properties they take part in data-class
         * equality. A null relationship gives liked = false.
         */
        data class Likes(
            val list: com.zalsanex.api.model.List,
            private val statistics: ListStatistics,
            private val relationship: ListRelationship?,
            val own: Boolean = list.isMine,
            override val liked: Boolean = relationship?.liked == true,
            override val likesCount: Int = statistics.counts.likes,
            override val showPercentage: Boolean,
            override val percentWatched: Int,
            override val totalWatched: Int,
            val totalFilmCount: Int
        ) : Item(), ListLikesCell, ListWatchedCell {
            override val identifier: String get() = "likes"
        }

        /**
         * adCount keeps each ad row distinct, both in its identifier and in its view type.
         */
        data class BannerAd(val adCount: Int) : Item() {
            override val identifier: String get() = "banner_ad-$adCount"
        }

        /**
         * title is a string resource id that is resolved when the row is bound.
         */
        data class Button(val id: String, @StringRes val title: Int) : Item() {
            override val identifier: String get() = "button-$id"
        }

        data class Tags(val tags: kotlin.collections.List<Tag>) : Item() {
            override val identifier: String get() = "tags"
        }
    }

    /**
     * RecyclerView only recycles a holder into rows of the same view type. Giving each ad count
     * its own value in BANNERAD_RANGE keeps every ad slot on its own holder. The other types are
     * single fixed values.
     */
    object ViewTypes {
        const val NOTHING = 12202

        const val HEADER = 2
        const val POSTER = 0
        const val DETAIL = 1

        const val LOADING = 1010
        const val CUSTOM = 1032

        const val LIKES = 1030
        const val TAGS = 1031
        const val BANNER_AD_BASE = 400_000
        const val BANNER_AD_MAX = BANNER_AD_BASE + 200_000
        val BANNERAD_RANGE = BANNER_AD_BASE..BANNER_AD_MAX
        const val BUTTON = 1025
    }

    /**
     * Every BannerAdViewHolder created by onCreateViewHolder is kept here so its ad can be
     * destroyed when the adapter is detached.
     */
    private val adViewHolders = ArrayList<BannerAdViewHolder>()

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Item.Header -> ViewTypes.HEADER
            is Item.Poster -> ViewTypes.POSTER
            is Item.Detail -> ViewTypes.DETAIL
            is Item.Likes -> ViewTypes.LIKES
            is Item.Loading -> ViewTypes.LOADING
            is Item.BannerAd -> {
                // The ad type is the base plus adCount, capped at the top of the range. For
                // example, adCount 3 gives 400003, and adCount 250000 is capped at 600000.
                val adCount = (getItem(position) as Item.BannerAd).adCount
                (ViewTypes.BANNER_AD_BASE + adCount)
                    .coerceAtMost(ViewTypes.BANNERAD_RANGE.last)
            }

            is Item.Button -> ViewTypes.BUTTON

            is Item.Tags -> ViewTypes.TAGS

        }
    }

    /**
     * The branches are checked in order, and the range test catches every ad type. Any value that
     * matches no branch gets an EmptyHolder.
     */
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
                return ListTagsViewHolder(itemView = binding, tagSelectionListener = tagSelectionListener)
            }


            in ViewTypes.BANNERAD_RANGE -> {
                // Each ad holder gets a fixed 250dp height and the size named by the ad_size_large
                // string.
                val adHolder = BannerAdViewHolder(parent,
                    250.dp,
                    parent.context.getString(R.string.ad_size_large))
                // The holder is recorded before it is returned, so onDetachedFromRecyclerView can
                // release its ad later.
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
                return LikesViewHolder(view = binding)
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

    /**
     * This is the full bind. Each subtype casts the holder to the class that onCreateViewHolder
     * built for its view type. Loading and BannerAd fall into the empty else branch, so nothing is
     * bound for them here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is Item.Header -> bind(
                binding = (holder as HeaderViewHolder).binding,
                list = item.list,
                canCustomiseBackdrop = item.canCustomiseBackdrop,
                posterMode = item.posterMode,
                expanded = item.expanded,
                listSelectionListener = listSelectionListener,
                changeBackdropListener = changeBackdropListener,
                memberSelectionListener = memberSelectionListener,
                onExpandDescription = onExpandDescription,
                onToggleLayout = onToggleLayout)

            is Item.Likes -> {
                holder as LikesViewHolder
                holder.bind(
                    owner = item.own,
                    liked = item.liked,
                    likesCount = item.likesCount,
                    showPercentage = item.showPercentage,
                    percentWatched = item.percentWatched,
                    totalWatched = item.totalWatched,
                    totalFilmCount = item.totalFilmCount,
                    onPercentWatchedClick = onPercentWatchedClick,
                    likeInteractionListener = likeInteractionListener)
            }

            is ListFragmentAdapter.Item.Poster -> {
                holder as PosterViewHolder
                holder.bind(item.list, item.entry, item.faded)
            }

            is Item.Detail -> {
                holder as EntryViewHolder
                holder.bind(
                    item.list,
                    item.entry,
                    item.faded,
                    item.showSpoilersOverlay) { onRevealSpoiler(item.entry.entryId) }
            }

            is Item.Button -> {
                // Only a ButtonViewHolder is configured. Any other holder type is left untouched.
                when (holder) {
                    is ButtonViewHolder -> {
                        // The click reports the item's id, not its title, to buttonItemListener.
                        holder.itemView.setOnClickListener {
                            this.buttonItemListener?.onButtonItemPress(item.id)
                        }
                        holder.binding.buttonText.text = holder.itemView.context.getString(item.title)
                    }
                }

            }

            is Item.Tags -> {
                holder as ListTagsViewHolder
                holder.bind(item.tags)
            }

            else -> {}
        }
    }

    /**
     * This overload is called with payloads produced by DiffCallback. Each recognised payload
     * refreshes only the views it concerns. A payload whose item type does not match is skipped.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // With no payloads, the call goes to the superclass, which for a RecyclerView adapter is
        // the route to the full bind above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val item = getItem(position)
        // Several payloads can arrive together, for example Likes and Watched. Each one is applied
        // in turn against the same current item.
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
                // The listener is rebuilt on every Likes update so the tap toggles the current
                // liked state rather than the one captured at the last full bind.
                holder.likeButton.setOnClickListener {
                    if (!item.own) {
                        likeInteractionListener?.likeTapped(!item.liked)
                    }
                }

            }

            DiffCallback.PartialUpdate.List.Watched -> if (item is Item.Likes) {
                (holder as LikesViewHolder).percentTextView.setWatched(item.showPercentage,
                    item.percentWatched,
                    item.totalWatched,
                    item.totalFilmCount)

            }

            // Both the grid cell and the detail row implement FadeWatchedCell, so the one payload
            // dims whichever holder is showing the entry.
            DiffCallback.PartialUpdate.FadeWatched -> {
                if (item is FadeWatchedCell) when (holder) {
                    is PosterViewHolder -> holder.itemContent?.setFaded(item.faded)
                    is EntryViewHolder -> holder.itemContent?.setFaded(item.faded)
                    else -> {}
                }
            }

            // Only the notes area is rebuilt. The reveal callback is captured again so that it
            // refers to this item's entryId.
            DiffCallback.PartialUpdate.List.Spoilers -> if (item is Item.Detail) {
                holder as EntryViewHolder
                holder.configureReviewNotes(item.entry.notes, item.showSpoilersOverlay) {
                    onRevealSpoiler(item.entry.entryId)
                }
            }

            else -> {}
        }
    }


    /**
     * Destroying every recorded ad and then clearing the list means each ad is torn down only
     * once, even if the adapter is attached again later.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        adViewHolders.forEach { it.destroyAd() }
        adViewHolders.clear()
    }


    companion object {
        private const val TAG = "ListRecyclerViewAdapter"
    }
}

/**
 * Configures the header row in this order: backdrop and content offset, collaborator strip,
 * cloned-from button, layout toggle, notes icon, title, and description with its expanded state.
 */
private fun bind(binding: ItemListHeaderBinding, list: List, canCustomiseBackdrop: Boolean, posterMode: Boolean, expanded: Boolean, listSelectionListener: ListSelectionListener?, changeBackdropListener: ChangeBackdropListener?, memberSelectionListener: MemberSelectionListener?, onExpandDescription: () -> Unit, onToggleLayout: () -> Unit) {
    // The backdrop is editable only when canCustomiseBackdrop is set and the list belongs to the
    // current member. Both flags are checked inside configureBackdrop.
    configureBackdrop(binding, list.backdrop, canCustomiseBackdrop, list.isMine, changeBackdropListener)

    val composeView = ComposeView(binding.root.context).apply {
        // The composition is disposed when the view tree's lifecycle owner is destroyed, not when
        // the view detaches. This keeps it alive while the header scrolls off screen and back.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            ZalsanexTheme {
                ListCollaboratorsView(
                    owner = list.owner,
                    collaborators = list.collaborators,
                    onMemberClick = { memberSelectionListener?.memberSelected(it) },
                )
            }
        }
    }
    // Rebinding the header builds a new ComposeView. Clearing the container first stops
    // collaborator strips from stacking up.
    binding.collaboratorsView.removeAllViews()
    binding.collaboratorsView.addView(composeView)

    // The clone button appears only when the list was cloned from another list. A tap reports the
    // source list's id.
    list.clonedFrom?.let { clonedFrom: ListIdentifier ->
        binding.clonedButton.visibility = VISIBLE
        binding.clonedButton.setOnClickListener {
            listSelectionListener?.listSelected(clonedFrom.id)
        }
    } ?: run {
        binding.clonedButton.visibility = GONE
    }

    binding.layoutButton.setLayoutButtonIcon(posterMode)
    binding.layoutButton.setOnClickListener { onToggleLayout() }
    // The notes icon follows the list-level hasEntriesWithNotes flag, not any single entry.
    binding.hasNotesIcon.visibility = if (list.hasEntriesWithNotes) VISIBLE else GONE

    binding.titleView.text = list.name
    // HTML is parsed only when a description exists. Otherwise the description view keeps whatever
    // text it had, and the layout around it is hidden instead.
    val descriptionHtml: String? = list.description
    descriptionHtml?.let {
        configureListDescription(binding.descriptionView, descriptionHtml)
    }

    binding.descriptionLayout.visibility = if (list.description != null) VISIBLE else GONE
    // Only the description layout animates its size change. Its parents are not animated, so the
    // expand does not also animate the surrounding RecyclerView row.
    binding.descriptionLayout.layoutTransition.setAnimateParentHierarchy(false)
    binding.descriptionLayout.setOnClickListener {
        onExpandDescription()
    }
    // This is the same helper the Description payload uses, so a full bind and a partial update
    // leave the header in the same state.
    binding.setDescriptionExpandedState(expanded)
}

/**
 * In poster mode the list icon is shown, otherwise the grid icon.
 */
internal fun ImageView.setLayoutButtonIcon(posterMode: Boolean) {
    setImageResource(if (posterMode) R.drawable.list_list else R.drawable.list_grid)
}

/**
 * Shows the member's avatar. A tap selects the member and a long press reports a long click.
 */
private fun AvatarView.configure(owner: MemberSummary, listener: MemberSelectionListener?) {
    setImage(owner.avatar)
    setOnClickListener {
        listener?.memberSelected(owner)
    }
    // The long press is consumed only when a listener exists. With no listener it returns false,
    // so the event passes on.
    setOnLongClickListener {
        listener?.let {
            it.memberLongClicked(owner)
            return@setOnLongClickListener true
        }
        false
    }
}

/**
 * Collapsed, the description is limited to 3 lines and the more-content indicator is shown.
 * Expanded, the line limit is lifted and the indicator is hidden.
 */
internal fun ItemListHeaderBinding.setDescriptionExpandedState(expanded: Boolean) {
    if (expanded) {
        descriptionView.maxLines = Int.MAX_VALUE
        moreContentView.visibility = GONE
    } else {
        descriptionView.maxLines = 3
        moreContentView.visibility = VISIBLE
    }
}

/**
 * Sizes the backdrop to the screen width and pushes the header contents down so they start near
 * the bottom of the image. With no usable image, the backdrop is hidden and a fixed top margin is
 * used.
 */
private fun configureBackdrop(binding: ItemListHeaderBinding, backdrop: Image?, canCustomiseBackdrop: Boolean, isMine: Boolean, changeBackdropListener: ChangeBackdropListener?) {
    val width: Int = binding.root.context.resources.displayMetrics.widthPixels
    val backdropImage: ImageSize? = backdrop?.imageWithMinimumWidth(width, true)
    val margin: Int
    if (backdropImage != null) {
        // The backdrop height is 0.5625 times the screen width, which gives a 16:9 area. On a
        // 1080px-wide screen that is 607.5, rounded to 608px.
        margin = (0.5625 * width).roundToInt()

        binding.listBackdropImageview.minimumHeight = margin
        binding.listBackdropImageview.maxHeight = margin
        binding.listBackdropImageview.load(backdropImage.url.toString()) {
            crossfade(true)
        }

        (binding.contentsContainer.layoutParams as RelativeLayout.LayoutParams).also {
            // The contents start the list_backdrop_top_margin dimension above the bottom of the
            // backdrop, so they overlap the image by that amount.
            it.topMargin = margin - binding.root.context.resources.getDimension(R.dimen.list_backdrop_top_margin).toInt()
        }.also {
            binding.contentsContainer.layoutParams = it
        }
        binding.listBackdropContainer.visibility = VISIBLE
        // The long-press handler to change the backdrop is attached only when both flags hold.
        if (canCustomiseBackdrop && isMine) {
            binding.listBackdropContainer.setOnLongClickListener {
                changeBackdropListener?.onChangeBackdrop()
                true
            }
        }
    } else {
        (binding.contentsContainer.layoutParams as RelativeLayout.LayoutParams).also {
            it.topMargin = binding.root.context.resources.getDimension(R.dimen.list_no_backdrop_top_margin).toInt()
        }.also {
            binding.contentsContainer.layoutParams = it
        }
        binding.listBackdropContainer.visibility = GONE
    }
}

/**
 * The description HTML is turned into spans, post-processed by TextViewHelper, and given a touch
 * listener that handles taps on links in the text.
 */
private fun configureListDescription(textView: TextView, descriptionHtml: String) {
    val spannableString = TextViewHelper.createSpannableStringFromHTML(descriptionHtml)
    textView.text = TextViewHelper.processString(spannableString)
    textView.setOnTouchListener(LinkMovementMethodOverride())
}

/**
 * Performs the full bind of the likes row. Owners cannot like their own list, so the like label is
 * hidden and the button disabled. The watched section is set up through updatePercentageLayout.
 */
private fun LikesViewHolder.bind(owner: Boolean, liked: Boolean, likesCount: Int, showPercentage: Boolean, percentWatched: Int, totalWatched: Int, totalFilmCount: Int, onPercentWatchedClick: () -> Unit, likeInteractionListener: LikeInteractionListener?) {
    // This listener captures liked as it was at this bind. The Likes payload replaces it whenever
    // the liked state changes.
    likeButton.setOnClickListener {
        // Cannot like your own lists
        if (!owner) {
            likeInteractionListener?.likeTapped(!liked)
        }
    }

    likedLabel.visibility = if (owner) GONE else VISIBLE
    likeButton.isEnabled = !owner

    likesIconView.setLikesIcon(liked)
    likedLabel.setLikedText(liked)
    likeCountView.setLikesCount(likesCount)
    // Tapping the count opens the likers through viewLikesTapped, whether or not the member owns
    // the list.
    likeCountView.setOnClickListener {
        likeInteractionListener?.viewLikesTapped()
    }

    updatePercentageLayout(showPercentage, percentWatched, totalWatched, totalFilmCount, onPercentWatchedClick)
}

internal fun ImageView.setLikesIcon(liked: Boolean) {
    background = ContextCompat.getDrawable(context, if (liked) R.drawable.review_likes_on else R.drawable.review_likes_off)
}

internal fun TextView.setLikedText(liked: Boolean) {
    text = if (liked) "LIKED" else "LIKE?"
}

/**
 * 0 shows "No likes yet" and 1 shows "1 like". Larger counts use US grouping, so 1234 becomes
 * "1,234 likes".
 */
internal fun TextView.setLikesCount(likesCount: Int) {
    text = when (likesCount) {
        0 -> "No likes yet"
        1 -> "1 like"
        else -> "${String.format(Locale.US, "%,d", likesCount)} likes"
    }
}

private fun LikesViewHolder.updatePercentageLayout(showPercentage: Boolean, percentWatched: Int, totalWatched: Int, totalFilmCount: Int, onPercentWatchedClick: () -> Unit) {
    // With no current member id, the whole watched section is hidden and no click handler is
    // attached.
    if (CurrentMemberManager.memberId != null) {
        percentTextView.visibility = VISIBLE
        watchedIcon.visibility = VISIBLE
        percentWatchedContainer.visibility = VISIBLE

        percentTextView.setWatched(showPercentage, percentWatched, totalWatched, totalFilmCount)
        percentWatchedContainer.setOnClickListener {
            onPercentWatchedClick()
        }
    } else {
        percentTextView.visibility = GONE
        watchedIcon.visibility = GONE
        percentWatchedContainer.visibility = GONE
    }
}

/**
 * In percentage mode 42 shows "42%". Otherwise the counts are formatted, for example 12 and 250
 * give "12 of 250".
 */
internal fun TextView.setWatched(showPercentage: Boolean, percentWatched: Int, totalWatched: Int, totalFilmCount: Int) {
    text = if (showPercentage) "$percentWatched%" else "${UIUtils.numberFormatter().format(totalWatched)} of ${UIUtils.numberFormatter().format(totalFilmCount)}"
}

/**
 * Each Tag is wrapped in a TagsListAdapter.Item and submitted to the holder's nested adapter.
 */
internal fun ListTagsViewHolder.bind(tags: kotlin.collections.List<Tag>) {
    this.tagsAdapter.submitList(tags.map { TagsListAdapter.Item(tag = it) })
}

/**
 * Binds a grid cell. The poster is sized to a quarter of the screen width, for example 270px on a
 * 1080px screen. A tap on the cell or the poster opens the film, and a long press opens the film
 * action sheet.
 */
internal fun PosterViewHolder.bind(list: List, item: ListEntry, faded: Boolean) {
    val posterWidth: Int = itemView.context.resources.displayMetrics.widthPixels / 4
    itemView.setOnClickListener {
        it.findNavController().navigate(Route.Film(item.film.id)) {
            anim { slide() }
        }
    }

    item.rank?.let { rank ->
        rankingView.text = rank.toString()
        rankingView.visibility = VISIBLE
    } ?: run {
        rankingView.visibility = GONE
    }

    // The relationship passed to the action sheet is the list owner's, found through FilmHelper.
    // It is not the current member's.
    val relationship = with(FilmHelper) { item.film.memberRelationship(list.owner.id) }
    posterView.setOnLongClickListener {
        val fragment = posterView.findFragment<Fragment>()
        fragment.showFilmActionSheet(FilmContext.ListEntry(item, list), list.owner, relationship)
        true
    }
    posterView.setOnClickListener {
        it.findNavController().navigate(Route.Film(item.film.id)) {
            anim { slide() }
        }
    }

    itemContent.setFaded(faded)
    posterView.setFilmContext(FilmContext.ListEntry(item, list), posterWidth)
}

/**
 * Faded rows are drawn at 20% opacity, normal rows at full opacity.
 */
internal fun View.setFaded(faded: Boolean) {
    alpha = if (faded) 0.2f else 1.0f
}

/**
 * Binds a detailed row. It shares the poster, rank and fade handling with the grid cell, and adds
 * a title with the release year, the owner's rating and the entry notes.
 */
internal fun EntryViewHolder.bind(list: List, item: ListEntry, faded: Boolean, showSpoilersOverlay: Boolean, onRevealSpoiler: () -> Unit) {
    val wm = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // The poster width comes from the WindowManager's display width, divided by 4.
    val posterWidth: Int = (wm.displayWidthPixelsCompat() / 4)
    itemView.setOnClickListener {
        it.findNavController().navigate(Route.Film(item.film.id)) {
            anim { slide() }
        }
    }

    val filmContext = FilmContext.ListEntry(item, list)
    val ownerId = list.owner.id
    // The owner's relationship is the first entry in film.relationships whose member id matches
    // the list owner. A null list or no match leaves it null and hides the rating.
    val memberRelationship = item.film.relationships?.find {
        it.member.id == ownerId
    }?.relationship
    posterView.setFilmContext(filmContext, posterWidth)
    posterView.setOnLongClickListener {
        val fragment = posterView.findFragment<Fragment>()
        fragment.showFilmActionSheet(FilmContext.ListEntry(item, list), list.owner, memberRelationship)
        true
    }
    posterView.setOnClickListener {
        it.findNavController().navigate(Route.Film(item.film.id)) {
            anim { slide() }
        }
    }
    item.rank?.let { rank ->
        rankingView.text = rank.toString()
        rankingView.visibility = VISIBLE
    } ?: run {
        rankingView.visibility = GONE
    }

    itemContent?.setFaded(faded)

    // A blank film name gives empty text. Otherwise the release year, if present, is appended
    // after a space at 12sp in the secondary text colour.
    titleView.text = item.film.name.takeIf { it.isNotBlank() }?.let { name ->
        SpannedString(SpannableStringBuilder().apply {
            append(name)
            item.film.releaseYear?.let {
                sized(12.sp) {
                    color(ContextCompat.getColor(this@bind.itemView.context, R.color.textColorSecondary)) {
                        val span = LBXDTypefaceSpan(this@bind.itemView.context, Fonts.Style.REGULAR)
                        // The typeface span starts where the year text begins, so it covers the
                        // space and the year but not the film name.
                        val start = length
                        append(" ")
                        append(item.film.releaseYear.toString())
                        setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        })
    } ?: run { "" }
    memberRelationship?.let { memberRelationship ->
        ratingView.visibility = VISIBLE
        ratingView.setRated(RatedFilmRelationship(memberRelationship))
        ratingView.setOnClickListener {
            // Tapping the rating opens the owner's review or reviews for this film, as chosen in
            // listEntryRatingClicked.
            listEntryRatingClicked(it, item, list, memberRelationship)
        }
    } ?: run {
        ratingView.visibility = GONE
    }
    configureReviewNotes(item.notes, showSpoilersOverlay, onRevealSpoiler)
}

/**
 * There are three cases: notes with the overlay show only the spoiler cover, which reveals on tap;
 * notes without the overlay show the parsed HTML; no notes hides both views.
 */
internal fun EntryViewHolder.configureReviewNotes(notes: String?, showSpoilersOverlay: Boolean, onRevealSpoiler: () -> Unit) {
    when {
        (notes != null && showSpoilersOverlay) -> {
            descriptionView.visibility = GONE
            spoilerView.visibility = VISIBLE

            spoilerView.setOnClickListener {
                onRevealSpoiler()
            }
        }
        (notes != null) -> {
            val spannableString = TextViewHelper.createSpannableStringFromHTML(notes)
            descriptionView.text = TextViewHelper.processString(spannableString)

            descriptionView.visibility = VISIBLE
            descriptionView.setOnTouchListener(LinkMovementMethodOverride())
            spoilerView.visibility = GONE
        }
        else -> {
            descriptionView.visibility = GONE
            spoilerView.visibility = GONE
        }
    }
}

/**
 * Chooses where to go from the number of reviews in the owner's relationship. With 0 it opens the
 * film, with 1 that log entry, and with 2 or more the owner's list of log entries for the film.
 */
private fun listEntryRatingClicked(view: View, listEntry: ListEntry, list: List, relationship: FilmRelationship) {
    if (relationship.reviews.isEmpty()) {
        view.findNavController().navigate(Route.Film(listEntry.film.id)) {
            anim { slide() }
        }
    } else if (relationship.reviews.size == 1) {
        view.findNavController().navigate(Route.LogEntry(relationship.reviews[0])) {
            anim { slide() }
        }
    } else {
        view.findNavController().navigate(Route.MemberLogEntries(list.owner.id, list.owner.displayName, listEntry.film.id, listEntry.film.name, true)) {
            anim { slide() }
        }
    }
}
