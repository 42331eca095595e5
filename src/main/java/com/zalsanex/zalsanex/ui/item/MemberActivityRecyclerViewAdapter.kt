/*
 * Renders a member's activity feed in a RecyclerView where each item is a loading row, a banner ad
 * or an activity value. getItemViewType maps each item to a numeric type, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it. Activities are dispatched on their
 * concrete subtype, and diary entries and stories also pick their layout from their content, so
 * getItemViewType and onBindViewHolder must make the same choice or the holder casts fail. Every
 * bound activity row then gets the shared avatar and row click wiring to the two optional
 * listeners. Ad holders are kept so their ads can be destroyed when the adapter detaches.
 */
package com.zalsanex.zalsanex.ui.item

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalsanex.api.model.AbstractActivity
import com.zalsanex.api.model.ListEntrySummary
import com.zalsanex.api.model.LogEntry
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.extensions.isLink
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.api.extensions.sourceDisplayValue
import com.zalsanex.zalsanex.databinding.ItemBannerAdBinding
import com.zalsanex.zalsanex.databinding.ItemListSummaryPosterBinding
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityBasicBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityCommentBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityLinkBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityListBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityReviewBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityStoryBinding
import com.zalsanex.zalsanex.helpers.ActivityHelper
import com.zalsanex.zalsanex.helpers.ActivityStreamStringBuilder
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.story.StoryActivity
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemAd
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.interaction.ActivitySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory as PosterCrossFadeFactory
import com.xk72.lang.StringUtils

/**
 * Both listeners may be null; then taps on avatars and rows do nothing and avatar long presses are
 * not consumed.
 */
class MemberActivityRecyclerViewAdapter(
    private val activitySelectionListener: ActivitySelectionListener?,
    private val memberSelectionListener: MemberSelectionListener?
) : BasicListAdapter<ModelItem<AbstractActivity>>() {
    /**
     * Content types use 1 to 7 and loading uses 9, while ad types start at 400000, so an ad type
     * can never collide with a content type.
     */
    object ViewTypes {
        const val BASIC = 1
        const val REVIEW = 2
        const val REVIEW_RESPONSE = 3
        const val LIST = 4
        const val COMMENT = 5
        const val STORY = 6
        const val LINK = 7

        const val LOADING = 9
        /**
         * Inclusive on both ends, so ad counts 0 to 200000 map inside it; AD_BASE and AD_MAX are
         * compile-time constants, so using them above their declaration still yields the right
         * bounds.
         */
        val AD_RANGE = IntRange(AD_BASE, AD_MAX)
        const val AD_BASE = 400_000
        const val AD_MAX = 600_000
    }

    /**
     * Holds only the spinner, which onBindViewHolder makes visible and starts on every bind.
     */
    private class LoadingViewHolder(val binding: ItemLoadingIndicatorBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )

    private class BasicViewHolder(val binding: ItemMemberActivityBasicBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Assigning null throws a NullPointerException at the !! check; a non-null value fills the
         * summary and relative time labels.
         */
        var activity: AbstractActivity? = null
            set(value) {
                value!!
                field = value
                binding.textLabel.text = ActivityStreamStringBuilder.stringForActivity(value)
                binding.timeLabel.text = ActivityHelper.timeSinceActivity(value)
            }
    }

    private class ListViewHolder(val binding: ItemMemberActivityListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Same labels as the basic holder, plus the horizontal strip of poster previews for the
         * list.
         */
        var activity: AbstractActivity.ListActivity? = null
            set(value) {
                value!!
                field = value

                binding.textLabel.text = ActivityStreamStringBuilder.stringForActivity(value)
                binding.timeLabel.text = ActivityHelper.timeSinceActivity(value)

                // The preview entries may be null, in which case the strip is hidden.
                val previewEntries = value.value.list.previewEntries

                if (previewEntries != null) {
                    val entriesToShow = mutableListOf<ListEntrySummary>()
                    // Only entries that have a poster are shown; for example, 5 previews with 2
                    // lacking posters give a strip of 3.
                    entriesToShow.addAll(previewEntries.filter { x -> x.film.poster != null })
                    // Each entry is keyed by its film id when submitted to the nested adapter.
                    if (entriesToShow.isNotEmpty()) {
                        (listPreviewsView.adapter as Adapter).submitList(entriesToShow.mapIndexed { index, entry ->
                            ModelItemValue(entry.film.id, entry)
                        })
                        listPreviewsView.visibility = View.VISIBLE
                        // Returning here skips the GONE below, which is reached both when there
                        // are no preview entries and when none of them has a poster; visibility is
                        // set on every path because holders are recycled.
                        return
                    }
                }
                listPreviewsView.visibility = View.GONE
            }

        /**
         * Declared below the setter, but the setter only runs after construction, so this is
         * already initialized when it is read.
         */
        private val listPreviewsView = binding.listPreviewsView
        private val listAdapter = Adapter()

        init {
            // Horizontal and not reversed, so posters run left to right in list order.
            listPreviewsView.layoutManager = LinearLayoutManager(
                binding.root.context,
                RecyclerView.HORIZONTAL,
                false
            )
            listPreviewsView.adapter = listAdapter
            // With no item animator, resubmitting previews on rebind swaps the posters without
            // change animations.
            listPreviewsView.itemAnimator = null
        }

        /**
         * Shows one poster image per preview entry; entries arrive already filtered to those with
         * posters.
         */
        private class Adapter :
            BasicListAdapter<ModelItemValue<ListEntrySummary>>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                val binding = ItemListSummaryPosterBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                return ItemViewHolder(binding)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                getItem(position)?.let { item ->
                    (holder as ItemViewHolder).apply {
                        // Clearing the image first stops a recycled cell from showing the previous
                        // film's poster while the new one loads.
                        binding.imageView.setImageDrawable(null)
                        val poster = item.value.film.poster
                        // Picks the poster variant at least as wide as list_preview_poster_width
                        // in pixels; the float dimension is truncated, so 70.6 becomes 70.
                        val posterImage = poster?.let { originalImage ->
                            val imageSize =
                                holder.binding.root.context.resources.getDimension(R.dimen.list_preview_poster_width)
                            originalImage.imageWithMinimumWidth(imageSize.toInt(), true)
                        }
                        Glide.with(holder.binding.root.context).load(posterImage?.url)
                            .into(binding.imageView)
                    }
                }
            }

            private class ItemViewHolder(val binding: ItemListSummaryPosterBinding) :
                RecyclerView.ViewHolder(binding.root)
        }
    }


    /**
     * Collects every banner holder created, so onDetachedFromRecyclerView can destroy all their
     * ads in one pass.
     */
    private val adViewHolders = ArrayList<BannerAdViewHolder>()

    /**
     * Applied to ordinary comment rows; review responses override it with no line limit.
     */
    private val defaultCommentMaxLines = 7

    private val defaultCommentEllipsize = TextUtils.TruncateAt.END

    private class ReviewViewHolder(val binding: ItemMemberActivityReviewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var activity: AbstractActivity? = null
            set(value) {
                value!!
                field = value

                binding.textLabel.text = ActivityStreamStringBuilder.stringForActivity(value)
                binding.timeLabel.text = ActivityHelper.timeSinceActivity(value)
            }

        /**
         * Cached binding views used by setLogEntry on each bind.
         */
        private val filmNameLabel = binding.filmNameLabel
        private val ratingView = binding.ratingView
        private val reviewLabel = binding.reviewLabel
        private val spoilerView = binding.spoilerView

        /**
         * Fills the film title with its year, the rating, and either the review text or the
         * spoiler cover.
         */
        fun setLogEntry(logEntry: LogEntry) {
            val filmName = logEntry.film.name
            // The title is only rebuilt when the film name is not blank.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(filmName)) {
                val spannableString = SpannableStringBuilder()
                Fonts.appendSpan(spannableString, filmName, Fonts.Style.SEMIBOLD)
                // The two spans start as zero-length at the current end and are inclusive, so the
                // appended year text grows them; for "Heat" both span 4 to 4, and after " 1995" is
                // appended they cover 4 to 9, shrinking the year to 0.77 size in the secondary
                // color.
                logEntry.film.releaseYear?.let { year ->
                    spannableString.setSpan(
                        RelativeSizeSpan(0.77f),
                        spannableString.length,
                        spannableString.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                ZalsanexApplication.getContext()!!,
                                R.color.textColorSecondary
                            )
                        ),
                        spannableString.length,
                        spannableString.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    spannableString.append(" ")
                    spannableString.append(year.toString())
                }
                filmNameLabel.text = spannableString
            }

            // The log entry is wrapped so the rating view can read its rating.
            ratingView.setRated(RatedLogEntry(logEntry))

            val review = logEntry.review
            // Both visibilities are reset before the checks because the holder may still show
            // state from a previous entry.
            spoilerView.visibility = View.GONE
            reviewLabel.visibility = View.VISIBLE
            if (review != null) {
                val filmRelationship = FilmHelper.getMyRelationship(logEntry.film)
                // The review is hidden only when it has spoilers and the viewer's relationship to
                // the film is known and not watched; with no relationship the text is shown.
                if (review.containsSpoilers && filmRelationship != null && !filmRelationship.watched) {
                    spoilerView.visibility = View.VISIBLE
                    spoilerView.updateForFilmId(logEntry.film.id)
                    reviewLabel.visibility = View.GONE
                } else {
                    val reviewText = TextViewHelper.createSpannableStringFromHTML(review.text)
                    reviewLabel.text = TextViewHelper.processString(reviewText)
                }
            } else {
                // Clearing the text keeps an old review from showing on a recycled holder.
                reviewLabel.text = ""
            }
        }
    }


    /**
     * Replaces only the top margin with 8dp converted to pixels, keeping the other margins, and
     * does nothing if the params are not RecyclerView layout params.
     */
    private fun addExtraTopMargin(itemView: View) {
        // Gives the first item extra space above it
        val layoutParams = itemView.layoutParams
        if (layoutParams is RecyclerView.LayoutParams) {
            val extraMargin = UIUtils.convertDpToPixels(8f)
            layoutParams.setMargins(
                layoutParams.leftMargin,
                extraMargin.toInt(),
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
            // Assigning the params back lets the view pick up the new margin.
            itemView.layoutParams = layoutParams
        }
    }

    /**
     * Shared by every activity row: shows the member's avatar and routes taps and long presses to
     * the member listener.
     */
    private fun bindDefaultActivityViewComponents(avatarView: AvatarView, member: MemberSummary) {
        avatarView.setImage(member.avatar)
        avatarView.setOnClickListener { memberSelectionListener?.memberSelected(member) }
        // Returns true, consuming the long press, only when a member listener is set; otherwise
        // false lets the event pass on.
        avatarView.setOnLongClickListener {
            memberSelectionListener?.let {
                it.memberLongClicked(member)
                true
            } ?: false
        }
    }

    /**
     * The whole row selects the activity; each bind replaces the listener, so it always refers to
     * the current activity.
     */
    private fun bindItemViewClickListener(itemView: View, activity: AbstractActivity) {
        itemView.setOnClickListener {
            activitySelectionListener?.activitySelected(activity)
        }
    }

    /**
     * Examples: an ad item with adCount 3 gets 400003, a diary entry with a review gets REVIEW,
     * one without a review gets BASIC, and an item of any other kind gets -1, which
     * onCreateViewHolder treats like BASIC.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ModelItemAd -> ViewTypes.AD_BASE + item.adCount
            is ModelItemLoading -> ViewTypes.LOADING
            is ModelItemValue<AbstractActivity> -> {
                when (item.value) {
                    is AbstractActivity.ReviewActivity -> ViewTypes.REVIEW
                    is AbstractActivity.ReviewResponseActivity -> ViewTypes.REVIEW_RESPONSE
                    is AbstractActivity.DiaryEntryActivity -> {
                        // This test is repeated in onBindViewHolder, which casts to the review or
                        // basic holder on the same condition.
                        if (item.value.value.diaryEntry.review != null) {
                            ViewTypes.REVIEW
                        } else {
                            ViewTypes.BASIC
                        }
                    }

                    is AbstractActivity.ReviewCommentActivity,
                    is AbstractActivity.ListCommentActivity,
                    is AbstractActivity.StoryCommentActivity -> ViewTypes.COMMENT

                    is AbstractActivity.ListActivity -> ViewTypes.LIST
                    is AbstractActivity.StoryActivity -> {
                        val story = item.value.value.story
                        // Link stories and plain stories use different holders; onBindViewHolder
                        // makes the same isLink check before casting.
                        if (story.isLink()) ViewTypes.LINK else ViewTypes.STORY
                    }
                    else -> ViewTypes.BASIC
                }
            }

            else -> -1
        }
    }

    /**
     * Each type gets its own layout and holder; any type not listed, including BASIC and -1, falls
     * through to the basic holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every ad type in the range gets a new banner holder, which is recorded for destruction
        // on detach.
        when (viewType) {
            in ViewTypes.AD_RANGE -> {
                val binding = ItemBannerAdBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
                // The banner is given a 50dp height in pixels and the small ad size string.
                val adViewHolder = BannerAdViewHolder(
                    binding,
                    UIUtils.convertDpToPixels(50),
                    parent.context.getString(R.string.ad_size_small)
                )
                adViewHolders.add(adViewHolder)
                return adViewHolder
            }

            ViewTypes.LOADING -> {
                val binding = ItemLoadingIndicatorBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
                return LoadingViewHolder(binding)
            }

            ViewTypes.COMMENT -> {
                val binding = ItemMemberActivityCommentBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )

                return CommentViewHolder(binding)
            }

            ViewTypes.REVIEW -> {
                val binding = ItemMemberActivityReviewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
                return ReviewViewHolder(binding)
            }

            ViewTypes.REVIEW_RESPONSE -> {
                // Review responses share the comment layout and holder, but onBindViewHolder lifts
                // the line limit for them.
                val binding = ItemMemberActivityCommentBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
                return CommentViewHolder(binding)
            }

            ViewTypes.LIST -> {
                val binding = ItemMemberActivityListBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
                return ListViewHolder(binding)
            }

            ViewTypes.STORY -> {
                val binding = ItemMemberActivityStoryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return StoryViewHolder(binding)
            }

            ViewTypes.LINK -> {
                val binding = ItemMemberActivityLinkBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return LinkViewHolder(binding)
            }
            else -> {
                // Covers BASIC, diary entries without a review, and any unrecognized type.
                val binding = ItemMemberActivityBasicBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
                return BasicViewHolder(binding)
            }
        }
    }

    /**
     * Ad items fall into the empty else branch, so ad holders are not filled here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Every branch of the inner when assigns this, so it is always set before the shared
        // avatar binding below.
        var memberAvatarView: AvatarView

        when (item) {
            is ModelItemLoading -> {
                (holder as LoadingViewHolder).binding.spinner.visibility = View.VISIBLE
                // The spinner is started again on every bind, since a recycled loading holder may
                // have been stopped.
                holder.binding.spinner.start()
            }

            is ModelItemValue<AbstractActivity> -> {
                // Binding the object to the view with member data based on the view type
                val value = item.value
                when (value) {
                    is AbstractActivity.ReviewCommentActivity -> {
                        val commentHolder = holder as CommentViewHolder
                        with(commentHolder) {
                            binding.textLabel.text = ActivityStreamStringBuilder.stringForActivity(value)
                            binding.timeLabel.text = ActivityHelper.timeSinceActivity(value)
                            // A missing comment body gives an empty label; otherwise markup is
                            // stripped to plain text.
                            binding.commentLabel.text = value.value.comment.commentLbml?.let {
                                StringTransformations.stripMarkup(it)
                            } ?: ""

                            // Line limit and ellipsis are reapplied each bind so comment rows
                            // always truncate after 7 lines.
                            binding.commentLabel.maxLines = defaultCommentMaxLines
                            binding.commentLabel.ellipsize = defaultCommentEllipsize
                        }
                        memberAvatarView = commentHolder.binding.memberAvatar
                    }

                    is AbstractActivity.ListCommentActivity -> {
                        val commentHolder = holder as CommentViewHolder
                        with(commentHolder) {
                            binding.textLabel.text = ActivityStreamStringBuilder.stringForActivity(value)
                            binding.timeLabel.text = ActivityHelper.timeSinceActivity(value)
                            binding.commentLabel.text = value.value.comment.commentLbml?.let {
                                StringTransformations.stripMarkup(it)
                            } ?: ""

                            binding.commentLabel.maxLines = defaultCommentMaxLines
                            binding.commentLabel.ellipsize = defaultCommentEllipsize
                        }
                        memberAvatarView = commentHolder.binding.memberAvatar
                    }

                    is AbstractActivity.StoryCommentActivity -> {
                        val commentHolder = holder as CommentViewHolder
                        with(commentHolder) {
                            binding.textLabel.text = ActivityStreamStringBuilder.stringForActivity(value)
                            binding.timeLabel.text = ActivityHelper.timeSinceActivity(value)
                            // Here the comment itself may also be null, and either null gives an
                            // empty label.
                            binding.commentLabel.text = value.value.comment?.commentLbml?.let {
                                StringTransformations.stripMarkup(it)
                            } ?: ""

                            binding.commentLabel.maxLines = defaultCommentMaxLines
                            binding.commentLabel.ellipsize = defaultCommentEllipsize
                        }
                        memberAvatarView = commentHolder.binding.memberAvatar
                    }

                    is AbstractActivity.ReviewActivity -> {
                        val reviewHolder = holder as ReviewViewHolder
                        // Setting the activity fills the summary and time labels; setLogEntry then
                        // fills the film, rating and review.
                        reviewHolder.activity = value
                        reviewHolder.setLogEntry(value.value.review)
                        memberAvatarView = reviewHolder.binding.memberAvatar
                    }

                    is AbstractActivity.ReviewResponseActivity -> {
                        val commentHolder = holder as CommentViewHolder
                        with(commentHolder) {
                            binding.textLabel.text = ActivityStreamStringBuilder.stringForActivity(value)
                            binding.timeLabel.text = ActivityHelper.timeSinceActivity(value)
                            // The response is converted from HTML and processed the same way as
                            // review text.
                            binding.commentLabel.text =
                                TextViewHelper.createSpannableStringFromHTML(value.value.response).let {
                                    TextViewHelper.processString(it)
                                }

                            // Responses are shown in full, with no line limit and no ellipsis.
                            binding.commentLabel.maxLines = Int.MAX_VALUE
                            binding.commentLabel.ellipsize = null
                        }
                        memberAvatarView = commentHolder.binding.memberAvatar
                    }

                    is AbstractActivity.DiaryEntryActivity -> {
                        // Must match the test in getItemViewType, or the cast to the review or
                        // basic holder would fail.
                        if (value.value.diaryEntry.review != null) {
                            val reviewHolder = holder as ReviewViewHolder
                            reviewHolder.activity = value
                            reviewHolder.setLogEntry(value.value.diaryEntry)
                            memberAvatarView = reviewHolder.binding.memberAvatar
                        } else {
                            val basicHolder = holder as BasicViewHolder
                            basicHolder.activity = value
                            memberAvatarView = basicHolder.binding.memberAvatar
                        }
                    }

                    is AbstractActivity.ListActivity -> {
                        val listHolder = holder as ListViewHolder
                        listHolder.activity = value
                        // The preview strip gets its own listener so taps on it also select the
                        // list activity.
                        listHolder.binding.listPreviewsView.setOnClickListener {
                            activitySelectionListener?.activitySelected(value)
                        }
                        memberAvatarView = listHolder.binding.memberAvatar
                    }

                    is AbstractActivity.StoryActivity -> {
                        // Must match the isLink check in getItemViewType so the cast matches the
                        // created holder.
                        if (value.value.story.isLink()) {
                            val linkHolder = holder as LinkViewHolder
                            linkHolder.configureWithActivity(value.value)
                            memberAvatarView = linkHolder.binding.memberAvatar
                        } else {
                            val storyHolder = holder as StoryViewHolder
                            storyHolder.configureWithActivity(value.value)
                            memberAvatarView = storyHolder.binding.memberAvatar
                        }
                    }

                    else -> {
                        val basicHolder = holder as BasicViewHolder
                        basicHolder.activity = value
                        memberAvatarView = basicHolder.binding.memberAvatar
                    }
                }

                // Runs for every activity type, using whichever avatar view the branch above
                // chose.
                bindDefaultActivityViewComponents(memberAvatarView, item.value.member)
                bindItemViewClickListener(holder.itemView, value)
                // Only the item at position 0 gets the extra top margin.
                if (position == 0) {
                    addExtraTopMargin(holder.itemView)
                }
            }

            else -> {}
        }
    }

    /**
     * Destroys the ads of every banner holder created so far and empties the list, so holders
     * created after a later attach are tracked from scratch.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        adViewHolders.forEach { it.destroyAd() }
        adViewHolders.clear()
    }
}
