/*
 * Shows a fixed list of member film relationships as avatar icons, with the review icon and rating
 * view always hidden. The list is given at construction and getItemCount reads its size. Tapping
 * an icon opens the log entry for the relationship's first review id, or the member's profile when
 * there are no reviews. A long press opens the member action sheet from the fragment that holds
 * the view.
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
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.ui.views.RatingView

class MemberFilmRelationshipIconRecyclerViewAdapter(
        watchlisters: List<MemberFilmRelationship>
) : RecyclerView.Adapter<MemberFilmRelationshipIconRecyclerViewAdapter.MemberFilmIconViewHolder>() {

    /**
     * Set once from the constructor argument; nothing in this adapter reassigns it.
     */
    private var relationships: List<MemberFilmRelationship> = watchlisters

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberFilmIconViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_member_film_relationship_icon, parent, false)
        return MemberFilmIconViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MemberFilmIconViewHolder, position: Int) {
        val relationship = relationships[position]

        // Every bind hides the review icon and rating, so recycled holders never show values left
        // over from another row.
        holder.reviewIcon.visibility = View.GONE


        holder.avatarView.setImage(relationship.member.avatar)
        holder.ratingView.visibility = View.GONE

        holder.itemView.setOnClickListener {
            // Only the first review id is used; an empty reviews list leads to the member's
            // profile instead.
            val next = when (val reviewId = relationship.relationship.reviews.firstOrNull()) {
                null -> Route.Member(relationship.member.id)
                else -> Route.LogEntry(reviewId)
            }
            it.findNavController().navigate(next) {
                slideAnimations()
            }
        }

        holder.itemView.setOnLongClickListener {
            it.findFragment<Fragment>().showMemberActionSheet(relationship.member)
            // Returning true consumes the long press so the tap navigation is not triggered as
            // well.
            true
        }
    }

    override fun getItemCount(): Int {
        return relationships.size
    }

    /**
     * The views are looked up by id in the inflated item layout once, when the holder is created.
     */
    inner class MemberFilmIconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var ratingView: RatingView = view.findViewById(R.id.ratingView)
        internal var avatarView: AvatarView = view.findViewById(R.id.avatar)
        internal var reviewIcon: ImageView = view.findViewById(R.id.reviewIcon)
    }
}
