/*
 * Binds a list of member viewing relationships to small icon cells, each showing the member's
 * avatar, their rating when it is non-zero and a review marker when the log entry has a review.
 * The list is held as given, and the item count follows its size. A tap goes to the log entry if
 * there is one, otherwise to the member's profile. A long press opens the member action sheet from
 * the fragment hosting the cell.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.MemberFilmViewingRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.ui.views.RatingView

class MemberFilmLogEntryRelationshipIconRecyclerViewAdapter(private var reviewers: List<MemberFilmViewingRelationship>) : RecyclerView.Adapter<MemberFilmLogEntryRelationshipIconRecyclerViewAdapter.MemberFilmIconViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberFilmIconViewHolder =
        MemberFilmIconViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_member_film_relationship_icon,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: MemberFilmIconViewHolder, position: Int) {
        val entry = this.reviewers[position]

        // A null log entry or a null or false review hides the marker, and INVISIBLE keeps its
        // space in the layout.
        holder.reviewIcon.visibility = if (entry.logEntry?.review == true) View.VISIBLE else View.INVISIBLE

        holder.avatarView.setImage(entry.member.avatar)
        val relationship = RatedFilmRelationship(entry.relationship)
        holder.ratingView.setRated(RatedFilmRelationship(entry.relationship))
        // Elvis binds tighter than !=, so a null rating counts as 0.0: null or 0.0 hides the
        // stars, while 3.5 shows them.
        holder.ratingView.visibility = if (relationship.rating ?: 0.0 != 0.0) View.VISIBLE else View.INVISIBLE

        holder.itemView.setOnClickListener {
            // Open the log entry when there is one, otherwise the member's profile
            val route = entry.logEntry?.id?.let { Route.LogEntry(it) }
                ?: Route.Member(entry.member.id)
            // The NavController is looked up from the clicked view, so the list must sit inside a
            // navigation host.
            it.findNavController().navigate(route) {
                slideAnimations()
            }
        }
        holder.itemView.setOnLongClickListener {
            // Returning true marks the long press as handled, so the click listener does not also
            // run on release.
            it.findFragment<Fragment>().showMemberActionSheet(entry.member)
            true
        }
    }

    override fun getItemCount(): Int = reviewers.size

    /**
     * Each child view is looked up once per inflated cell and reused on every rebind.
     */
    inner class MemberFilmIconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var ratingView: RatingView = view.findViewById(R.id.ratingView)
        internal var avatarView: AvatarView = view.findViewById(R.id.avatar)
        internal var reviewIcon: ImageView = view.findViewById(R.id.reviewIcon)
    }

}
