/*
 * Drives a RecyclerView that shows a member's activity feed, mixed with loading and banner-ad
 * rows. getItemViewType maps each model item to a view type, onCreateViewHolder inflates the
 * matching binding and holder, and onBindViewHolder casts the holder back by testing the same
 * activity types, so the two switches must stay in step or a cast will fail. Ad holders are kept
 * in adViewHolders from creation until the adapter detaches, when they are destroyed together.
 * Every bound activity row gets an avatar that opens the member's page, a long press that shows
 * the member action sheet, and a row click passed to the optional selection listener.
 */
package com.zalsanex.zalsanex.ui.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.DiaryEntryActivity
import com.zalsanex.api.model.IAbstractActivity
import com.zalsanex.api.model.ListActivity
import com.zalsanex.api.model.ListCommentActivity
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.api.model.ReviewActivity
import com.zalsanex.api.model.ReviewCommentActivity
import com.zalsanex.api.model.ReviewResponseActivity
import com.zalsanex.api.model.StoryActivity
import com.zalsanex.api.model.StoryCommentActivity
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.isLink
import com.zalsanex.zalsanex.databinding.ItemBannerAdBinding
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityBasicBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityCommentBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityLinkBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityListBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityReviewBinding
import com.zalsanex.zalsanex.databinding.ItemMemberActivityStoryBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.ActivityHelper
import com.zalsanex.zalsanex.helpers.ActivityStreamStringBuilder
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemAd
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.shared.LoadingViewHolder
import com.zalsanex.zalsanex.ui.interaction.ActivitySelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.util.BasicListAdapter

/**
 * @property activitySelectionListener Notified when an activity item is selected.
 */
class MemberActivityAdapter(private val activitySelectionListener: ActivitySelectionListener?) :
    BasicListAdapter<ModelItem<IAbstractActivity>>() {

    /**
     * Comment rows reset these on every bind because holders are recycled. Review-response rows
     * share the same comment layout but set unlimited lines and no ellipsis, and a reused holder
     * would otherwise keep those settings.
     */
    private val defaultCommentMaxLines = 7
    private val defaultCommentEllipsize = TextUtils.TruncateAt.END

    override fun getItemViewType(position: Int): Int {
        val model = getItem(position)
        return when {
            // Each ad item gets its own view type, AD_BASE plus its adCount, so adCount 3 yields
            // 400003. Because RecyclerView recycles holders by view type, holders are never shared
            // between ad items with different counts. adCount must stay within 0..200000 to land
            // inside AD_RANGE.
            model is ModelItemAd -> {
                model.adCount + ViewTypes.AD_BASE
            }

            model is ModelItemLoading -> {
                ViewTypes.LOADING
            }

            model is ModelItemValue -> {
                when (val activity = model.value) {
                    is ReviewActivity -> {
                        ViewTypes.REVIEW
                    }

                    is ReviewResponseActivity -> {
                        ViewTypes.REVIEW_RESPONSE
                    }

                    is DiaryEntryActivity -> {
                        // Only a film diary entry that carries a review uses the review layout.
                        // Every other diary entry, including episode, season and show entries,
                        // uses the basic layout. onBindViewHolder repeats this exact test to
                        // choose its cast.
                        val entry = activity.diaryEntry
                        if (entry is ProductionLogEntry.FilmLogEntry && entry.value.review != null) {
                            ViewTypes.REVIEW
                        } else {
                            ViewTypes.BASIC
                        }
                    }

                    is ReviewCommentActivity, is ListCommentActivity, is StoryCommentActivity -> {
                        ViewTypes.COMMENT
                    }

                    is ListActivity -> {
                        ViewTypes.LIST
                    }

                    is StoryActivity -> {
                        // Link stories and plain stories use different layouts, and
                        // onBindViewHolder checks isLink again to pick the matching holder.
                        if (activity.story.isLink) {
                            ViewTypes.LINK
                        } else {
                            ViewTypes.STORY
                        }
                    }

                    else -> {
                        ViewTypes.BASIC
                    }
                }
            }

            else -> {
                -1
            }
        }
    }

    /**
     * Content ids are small integers, while ad ids start at 400000, so an ad type can never
     * collide with a content or loading type.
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
        const val AD_BASE = 400000

        // All reserved for ad views
        const val AD_MAX = 600000
        /**
         * The range is inclusive at both ends, 400000 through 600000.
         */
        val AD_RANGE = AD_BASE..AD_MAX
    }

    /**
     * Collects every ad holder as it is created so all ads can be destroyed in one pass on detach.
     * Entries are only removed by the clear there.
     */
    private val adViewHolders: MutableList<BannerAdViewHolder> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return when {
            // The ad range is tested first because any value inside it, whatever its adCount,
            // needs a banner holder. The holder is given a 50dp height converted to pixels and the
            // small ad size string.
            viewType in ViewTypes.AD_RANGE -> {
                val binding = ItemBannerAdBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                val holder = BannerAdViewHolder(
                    binding,
                    UIUtils.convertDpToPixels(50),
                    parent.context.getString(R.string.ad_size_small)
                )
                // Registered here so that onDetachedFromRecyclerView can reach the holder later,
                // even after it scrolls off screen.
                adViewHolders.add(holder)
                return holder
            }

            viewType == ViewTypes.LOADING -> {
                val binding = ItemLoadingIndicatorBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                LoadingViewHolder(binding)
            }

            viewType == ViewTypes.COMMENT -> {
                val binding = ItemMemberActivityCommentBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                CommentViewHolder(binding)
            }

            viewType == ViewTypes.REVIEW -> {
                val binding = ItemMemberActivityReviewBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                ReviewViewHolder(binding)
            }

            // Review responses reuse the comment layout. The bind step then lifts the line limit
            // so the whole response is shown.
            viewType == ViewTypes.REVIEW_RESPONSE -> {
                val binding = ItemMemberActivityCommentBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                CommentViewHolder(binding)
            }

            viewType == ViewTypes.LIST -> {
                val binding = ItemMemberActivityListBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                ListViewHolder(binding)
            }

            viewType == ViewTypes.STORY -> {
                val binding = ItemMemberActivityStoryBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                StoryViewHolder(binding)
            }

            viewType == ViewTypes.LINK -> {
                val binding = ItemMemberActivityLinkBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                LinkViewHolder(binding)
            }

            else -> {
                // Covers BASIC and any other type, including the -1 returned for unrecognised
                // items.
                val binding = ItemMemberActivityBasicBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                BasicViewHolder(binding)
            }
        }
    }

    /**
     * Releases each ad created by this adapter once it leaves its RecyclerView, then clears the
     * list so the same holders are not destroyed twice.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Destroy all ads
        adViewHolders.forEach { adViewHolder ->
            adViewHolder.destroyAd()
        }
        adViewHolders.clear()
    }

    /**
     * Each branch casts the holder to the type chosen in getItemViewType, fills its views and
     * returns its avatar, so the shared avatar and click binding after the when works for every
     * layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item is ModelItemValue) {
            val avatarView = when (val activity = item.value) {
                is ReviewCommentActivity -> {
                    (holder as CommentViewHolder).let { vh ->
                        vh.binding.textLabel.text =
                            ActivityStreamStringBuilder.stringForActivity(activity)
                        vh.binding.timeLabel.text = ActivityHelper.timeSinceActivity(activity)
                        // Markup is stripped before display. A null comment body yields an empty
                        // string, which also clears any text left in a recycled holder.
                        vh.binding.commentLabel.text =
                            activity.comment.commentLbml?.let { StringTransformations.stripMarkup(it) }
                                ?: ""
                        vh.binding.commentLabel.maxLines = defaultCommentMaxLines
                        vh.binding.commentLabel.ellipsize = defaultCommentEllipsize

                        vh.binding.memberAvatar
                    }
                }

                is ListCommentActivity -> {
                    (holder as CommentViewHolder).let { vh ->
                        vh.binding.textLabel.text =
                            ActivityStreamStringBuilder.stringForActivity(activity)
                        vh.binding.timeLabel.text = ActivityHelper.timeSinceActivity(activity)
                        vh.binding.commentLabel.text =
                            activity.comment.commentLbml?.let { StringTransformations.stripMarkup(it) }
                                ?: ""
                        vh.binding.commentLabel.maxLines = defaultCommentMaxLines
                        vh.binding.commentLabel.ellipsize = defaultCommentEllipsize

                        vh.binding.memberAvatar
                    }
                }

                is StoryCommentActivity -> {
                    (holder as CommentViewHolder).let { vh ->
                        vh.binding.textLabel.text =
                            ActivityStreamStringBuilder.stringForActivity(activity)
                        vh.binding.timeLabel.text = ActivityHelper.timeSinceActivity(activity)
                        // Unlike the other comment types, the comment object itself may be null
                        // here, and that case also falls back to an empty string.
                        vh.binding.commentLabel.text = activity.comment?.commentLbml
                            ?.let { StringTransformations.stripMarkup(it) } ?: ""

                        vh.binding.commentLabel.maxLines = defaultCommentMaxLines
                        vh.binding.commentLabel.ellipsize = defaultCommentEllipsize

                        vh.binding.memberAvatar
                    }
                }

                is ReviewActivity -> {
                    (holder as ReviewViewHolder).let { vh ->
                        // Only film log entries are passed on as the log entry
                        when (val logEntry = activity.review) {
                            is ProductionLogEntry.EpisodeLogEntry -> Unit
                            is ProductionLogEntry.FilmLogEntry -> vh.setLogEntry(logEntry.value)
                            is ProductionLogEntry.SeasonLogEntry -> Unit
                            is ProductionLogEntry.ShowLogEntry -> Unit
                            is ProductionLogEntry.Unknown -> Unit
                        }
                        vh.activity = activity

                        vh.binding.memberAvatar
                    }
                }

                is ReviewResponseActivity -> {
                    (holder as CommentViewHolder).let { vh ->
                        vh.binding.textLabel.text =
                            ActivityStreamStringBuilder.stringForActivity(activity)
                        vh.binding.timeLabel.text = ActivityHelper.timeSinceActivity(activity)
                        // The response is parsed from HTML into a spannable and then processed by
                        // TextViewHelper before it is shown.
                        val nick = TextViewHelper.createSpannableStringFromHTML(activity.response)
                        vh.binding.commentLabel.text = TextViewHelper.processString(nick)
                        // Shown in full with no truncation. The other comment branches restore the
                        // default limits when this holder is reused.
                        vh.binding.commentLabel.maxLines = Int.MAX_VALUE
                        vh.binding.commentLabel.ellipsize = null

                        vh.binding.memberAvatar
                    }
                }

                is DiaryEntryActivity -> {
                    val diaryEntry = activity.diaryEntry

                    // This must match the test in getItemViewType, or the cast below will throw
                    // ClassCastException.
                    if (diaryEntry is ProductionLogEntry.FilmLogEntry && diaryEntry.value.review != null) {
                        (holder as ReviewViewHolder).let { vh ->
                            vh.setLogEntry(diaryEntry.value)
                            vh.activity = activity

                            vh.binding.memberAvatar
                        }
                    } else {
                        (holder as BasicViewHolder).let { vh ->
                            vh.activity = activity

                            vh.binding.memberAvatar
                        }
                    }
                }

                is ListActivity -> {
                    (holder as ListViewHolder).let { vh ->
                        vh.activity = activity
                        // The list preview area gets its own click listener that reports the same
                        // activity as the row click.
                        vh.binding.listPreviewsView.setOnClickListener {
                            activitySelectionListener?.activitySelected(activity)
                        }

                        vh.binding.memberAvatar
                    }
                }

                is StoryActivity -> {
                    if (activity.story.isLink) {
                        (holder as LinkViewHolder).let { vh ->
                            vh.configureWithActivity(activity)

                            vh.binding.memberAvatar
                        }
                    } else {
                        (holder as StoryViewHolder).let { vh ->
                            vh.configureWithActivity(activity)

                            vh.binding.memberAvatar
                        }
                    }
                }

                else -> {
                    (holder as BasicViewHolder).let { vh ->
                        vh.activity = activity

                        vh.binding.memberAvatar
                    }
                }
            }

            // Done after the when so that every activity layout gets the same avatar image,
            // navigation and long-press behaviour.
            bindDefaultActivityViewComponents(avatarView, item.value.member)
            bindItemViewClickListener(holder.itemView, item.value)

            // Only the first row gets an extra 8dp top margin, set through addExtraTopMargin.
            if (position == 0) {
                addExtraTopMargin(holder.itemView)
            }
        } else if (item is ModelItemLoading) {
            // The loading row's spinner is made visible and started each time it is bound.
            holder as LoadingViewHolder
            holder.binding.spinner.visibility = View.VISIBLE
            holder.binding.spinner.start()
        }
    }

    /**
     * A tap navigates to the member's route with slide animations. A long press finds the hosting
     * fragment and opens the member action sheet, and returns true so the press is consumed and no
     * click follows.
     */
    private fun bindDefaultActivityViewComponents(avatarView: AvatarView, member: MemberSummary) {
        avatarView.setImage(member.avatar)
        avatarView.setOnClickListener {
            it.findNavController().navigate(Route.Member(member.id)) { slideAnimations() }
        }
        avatarView.setOnLongClickListener {
            it.findFragment<Fragment>().showMemberActionSheet(member)
            true
        }
    }

    /**
     * The listener is optional, so a click does nothing when no listener was given.
     */
    private fun bindItemViewClickListener(itemView: View, activity: IAbstractActivity) {
        itemView.setOnClickListener {
            activitySelectionListener?.activitySelected(activity)
        }
    }

    /**
     * The margin is changed only when the view's params are RecyclerView.LayoutParams, keeping the
     * other margins as they were. Assigning the params back makes the view request a new layout so
     * the margin takes effect.
     */
    private fun addExtraTopMargin(itemView: View) {
        val params = itemView.layoutParams
        if (params is RecyclerView.LayoutParams) {
            val margin = UIUtils.convertDpToPixels(8f)
            params.setMargins(
                params.leftMargin,
                margin.toInt(),
                params.rightMargin,
                params.bottomMargin
            )
            itemView.layoutParams = params
        }
    }
}
