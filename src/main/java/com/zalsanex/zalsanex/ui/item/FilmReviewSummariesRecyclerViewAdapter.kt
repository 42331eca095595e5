/*
 * Binds each film log entry in the list to a review row showing the owner's avatar, name, rating,
 * an optional privacy icon, and either the review text or a spoiler cover. It also wires click and
 * long-click callbacks to the two selection listeners. The public treasureHuntItem and
 * treasureHuntItemDrawable fields are read on every bind. When both are set, one row holds the
 * hunt item and every other row has it removed. Setting them only affects rows bound afterwards.
 */
package com.zalsanex.zalsanex.ui.item

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.configuredIcon
import com.zalsanex.zalsanex.api.extensions.inheritedIcon
import com.zalsanex.zalsanex.databinding.ItemLogentriesReviewListBinding
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.ui.views.RatingView
import com.zalsanex.zalsanex.ui.views.SpoilerView
import com.zalsanex.zalsanex.util.addTreasureHuntItem
import com.zalsanex.zalsanex.util.hpos
import com.zalsanex.zalsanex.util.removeHuntItemIfExist
import com.zalsanex.zalsanex.util.sort
import com.zalsanex.zalsanex.util.vpos

class FilmReviewSummariesRecyclerViewAdapter(
    items: MutableList<ModelItem<FilmLogEntry>>,
    private val shouldDisplayPrivacyPolicy: Boolean = false,
    private val memberSelectionListener: MemberSelectionListener,
    private val logEntrySelectionListener: LogEntrySelectionListener,
    private val requestSort: GetLogEntriesSort? = null
) : AbstractSummariesRecyclerViewAdapter<FilmLogEntry, FilmReviewSummariesRecyclerViewAdapter.ViewHolder>(items) {
    /**
     * Both this and treasureHuntItemDrawable must be non-null for any row to show the hunt item.
     */
    var treasureHuntItem: TreasureHuntItem? = null
    var treasureHuntItemDrawable: Drawable? = null

    /**
     * Value rows take their id from the log entry id's hash, so a row keeps its id when it moves.
     * Any other row falls back to its own hashCode.
     */
    override fun getItemId(pos: Int): Long {
        val item = items[pos]
        return when (item) {
            is ModelItemValue<*> -> (item.value as FilmLogEntry).id.hashCode().toLong()
            else -> item.hashCode().toLong()
        }
    }

    /**
     * Every row uses the same layout whatever the view type.
     */
    override fun viewId(viewType: Int): Int {
        return R.layout.item_logentries_review_list
    }

    override fun createViewHolder(view: View, viewType: Int): ViewHolder {
        return ViewHolder(ItemLogentriesReviewListBinding.bind(view))
    }

    /**
     * Here "context" names the row binding, not an Android Context.
     */
    override fun bindViewHolderToItem(viewHolder: ViewHolder, logEntry: FilmLogEntry, position: Int) {
        val context = viewHolder.binding
        val owner = logEntry.owner

        context.memberAvatar.setImage(owner.avatar)
        context.memberAvatar.setOnClickListener { memberSelectionListener.memberSelected(owner) }
        // Returning true consumes the long press, so the plain click does not also fire.
        context.memberAvatar.setOnLongClickListener { memberSelectionListener.memberLongClicked(owner); true }

        context.userName.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        context.userName.text = logEntry.owner.shortName.ensureBidiCorrectness()
        context.ratingView.setRated(RatedLogEntry(logEntry))

        // Configured policy icon wins, otherwise fall back to the inherited one
        (logEntry.configuredPrivacyPolicy?.configuredIcon ?: logEntry.privacyPolicy.inheritedIcon)
            ?.takeIf { shouldDisplayPrivacyPolicy }
            ?.let { iconId ->
            context.privateIcon.visibility = View.VISIBLE
            val drawable = ContextCompat.getDrawable(context.root.context, iconId)
            context.privateIcon.setImageDrawable(drawable)
        } ?: run {
            // This runs when display is switched off or neither policy yields an icon. In that
            // case the icon is hidden so a recycled row does not keep an old one.
            context.privateIcon.visibility = View.GONE
        }

        val review = logEntry.review
        // Both visibilities are reset first because a recycled view may still show the spoiler
        // cover from an earlier entry.
        context.spoilerView.visibility = View.GONE
        context.reviewTextView.visibility = View.VISIBLE
        // When there is no review or no text, the text is blanked so a recycled row shows nothing
        // stale.
        if (review == null || review.text == null) {
            context.reviewTextView.text = ""
        } else {
            val relationship = FilmHelper.getMyRelationship(logEntry.film)
            // The cover is shown only when the review is flagged and the user has a relationship
            // to the film that is not marked watched. A null relationship shows the text.
            if (review.containsSpoilers && relationship != null && !relationship.watched) {
                context.spoilerView.visibility = View.VISIBLE
                context.spoilerView.updateForFilmId(logEntry.film.id)
                context.reviewTextView.visibility = View.GONE
            } else {
                // The double-bang holds because review.text was checked for null just above.
                context.reviewTextView.text = TextViewHelper.processString(TextViewHelper.createSpannableStringFromHTML(review.text!!))
            }
        }

        context.root.setOnClickListener { logEntrySelectionListener.logEntrySelected(logEntry) }
        context.root.setOnLongClickListener { logEntrySelectionListener.logEntryLongClicked(logEntry); true }

        treasureHuntItem?.let { item ->
            treasureHuntItemDrawable?.let { drawable ->
                // Long lists use vpos as a direct row index (capped at 99), shorter ones as a percentage
                val vpos = if (items.size >= 100) {
                    (item.vpos ?: 50).takeIf { it < 100 } ?: 99
                } else {
                    TreasureHuntHelper.percentageIndexOf(item.vpos, items.size)
                }

                // A hunt item with no sort matches any request. Both sides are compared as
                // strings, so a null requestSort compares as "null".
                if (position == vpos && (item.sort ?: requestSort.toString()) == requestSort.toString()) {
                    context.treasureHuntContainer.addTreasureHuntItem(
                        item, drawable,
                        TreasureHuntHelper.posToBias(item.hpos)
                    )
                    // The early return skips the removal below, leaving the item just added in
                    // place.
                    return
                }
            }
        }
        // Every non-matching row clears any hunt item a recycled view may still carry.
        context.treasureHuntContainer.removeHuntItemIfExist()
    }

    /**
     * The fields keep direct references to binding views, assigned once when the holder is
     * created.
     */
    inner class ViewHolder(val binding: ItemLogentriesReviewListBinding) : RecyclerView.ViewHolder(binding.root) {
        internal val avatarView: AvatarView
        internal var nameView: TextView
        internal var ratingView: RatingView
        internal var reviewTextView: TextView
        internal var spoilerView: SpoilerView

        init {
            avatarView = binding.memberAvatar
            nameView = binding.userName
            ratingView = binding.ratingView
            reviewTextView = binding.reviewTextView
            spoilerView = binding.spoilerView
        }
    }
}
