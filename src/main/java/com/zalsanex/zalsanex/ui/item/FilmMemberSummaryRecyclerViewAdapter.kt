/*
 * Shows members linked to a film, each with avatar, display name and rating, and can place one
 * treasure hunt item on a single row. The base adapter owns the items list and calls viewId,
 * createViewHolder and bindViewHolderToItem. The holder sets the row's content and its click
 * handling, then the adapter decides whether this position gets the hunt item. Callers set
 * treasureHuntItem and treasureHuntItemDrawable, and the hunt item appears only when both are
 * non-null.
 */
package com.zalsanex.zalsanex.ui.item

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.Production
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.ui.views.RatingView
import com.zalsanex.zalsanex.util.addTreasureHuntItem
import com.zalsanex.zalsanex.util.hpos
import com.zalsanex.zalsanex.util.sort
import com.zalsanex.zalsanex.util.vpos
import com.zalsanex.zalsanex.util.removeHuntItemIfExist

/**
 * Only shows a summary of the member, not the full member object.
 */
class FilmMemberSummaryRecyclerViewAdapter(
    private val mViewId: Int,
    private val memberSelectionListener: MemberSelectionListener,
    private val logEntrySelectionListener: LogEntrySelectionListener,
    private val reviewsHiddenReason: Production.ReviewsHiddenReason? = null,
    private val requestSort: MembersSort? = null
) : AbstractSummariesRecyclerViewAdapter<
    MemberFilmRelationship,
    FilmMemberSummaryRecyclerViewAdapter.ViewHolder
    >(ArrayList()) {

    // Treasure Hunt
    var treasureHuntItem: TreasureHuntItem? = null
    // Both hunt fields are read again on each bind, so rows bound after a change see the new
    // values, while rows already on screen keep what they showed.
    var treasureHuntItemDrawable: Drawable? = null

    override fun viewId(viewType: Int): Int = mViewId

    override fun createViewHolder(view: View, viewType: Int): ViewHolder = ViewHolder(view)

    override fun bindViewHolderToItem(
        holder: ViewHolder,
        item: MemberFilmRelationship,
        position: Int
    ) {
        // Copying the fields into locals lets the null checks smart-cast and keeps them fixed for
        // the rest of this bind.
        holder.bindItem(item, memberSelectionListener, logEntrySelectionListener, reviewsHiddenReason)
        val treasureHuntItem = treasureHuntItem
        val treasureHuntItemDrawable = treasureHuntItemDrawable

        if (treasureHuntItem != null && treasureHuntItemDrawable != null) {
            // With 100 or more items, vpos is used directly as a row index capped at 99, and a
            // missing vpos becomes 50. For example, 150 items with vpos 120 gives row 99, and vpos
            // null gives row 50. With fewer items, the helper turns vpos into an index scaled to
            // the list size.
            val huntItemPosition = if (items.size >= 100) {
                if ((treasureHuntItem.vpos ?: 50) >= 100) {
                    99
                } else {
                    treasureHuntItem.vpos ?: 50
                }
            } else {
                TreasureHuntHelper.percentageIndexOf(treasureHuntItem.vpos, items.size)
            }
            // A null sort on the hunt item matches any request sort. Otherwise it must equal
            // requestSort's string, which is "null" when requestSort is null.
            if (position == huntItemPosition && (treasureHuntItem.sort ?: requestSort.toString()) == requestSort.toString()) {
                holder.treasureHuntContainer.addTreasureHuntItem(
                    treasureHuntItem,
                    treasureHuntItemDrawable,
                    TreasureHuntHelper.posToBias(treasureHuntItem.hpos)
                )
            } else {
                // Holders are recycled, so a hunt item added for another position has to be
                // removed here, or it would show up on the wrong row.
                holder.treasureHuntContainer.removeHuntItemIfExist()
            }
        } else {
            holder.treasureHuntContainer.removeHuntItemIfExist()
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * This property is set at the start of bindItem, and the click lambdas read it when they
         * run.
         */
        lateinit var memberSummary: MemberSummary
        internal var avatarView = view.findViewById<AvatarView>(R.id.member_avatar)
        internal var textView: TextView? = view.findViewById(R.id.displayname)
        internal var ratingView = view.findViewById<RatingView>(R.id.ratingView)

        // Treasure Hunt
        internal val treasureHuntContainer = view.findViewById<ConstraintLayout>(R.id.treasure_hunt_container)

        fun bindItem(
            memberFilmRelationship: MemberFilmRelationship,
            memberSelectionListener: MemberSelectionListener?,
            logEntrySelectionListener: LogEntrySelectionListener?,
            reviewsHiddenReason: Production.ReviewsHiddenReason?
        ) {
            memberSummary = memberFilmRelationship.member
            avatarView.setImage(memberSummary.avatar)
            avatarView.setOnClickListener { memberSelectionListener?.memberSelected(memberSummary) }
            avatarView.setOnLongClickListener {
                memberSelectionListener?.memberLongClicked(memberSummary)
                // Returns true, which consumes the long click, only when a listener exists, so
                // otherwise the event is not consumed.
                memberSelectionListener != null
            }
            textView!!.text = StringTransformations.enforceLeftToRight(memberSummary.displayName)
            val relationship = memberFilmRelationship.relationship

            ratingView.setRated(RatedFilmRelationship(relationship, reviewsHiddenReason))

            // Computed once per bind. A row click opens the first review only when reviews are not
            // hidden and at least one review exists, and otherwise falls back to selecting the
            // member.
            val showLogEntry = reviewsHiddenReason == null && relationship.reviews.isNotEmpty()
            view.setOnClickListener {
                if (showLogEntry) {
                    logEntrySelectionListener?.logEntrySelected(relationship.reviews[0])
                } else {
                    memberSelectionListener?.memberSelected(memberSummary)
                }
            }
        }
    }
}
