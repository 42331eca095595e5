/*
 * Shows members' viewing relationships to a film as small icon cells, each holding an avatar, a
 * review marker and a rating that is shown only when non-zero. Items are Reviewer wrappers whose
 * identifier is the member id, read back through getItem from BasicListAdapter. Tapping a cell
 * opens the member's log entry when there is one and otherwise the member's profile. A long press
 * opens the member action sheet from the enclosing fragment.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.MemberFilmViewingRelationship
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.databinding.ItemMemberFilmRelationshipIconBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class MemberFilmLogEntryRelationshipIconAdapter : BasicListAdapter<MemberFilmLogEntryRelationshipIconAdapter.Reviewer>() {
    /**
     * The identifier comes from the member id alone, so two Reviewers for the same member share
     * one identifier.
     */
    data class Reviewer(val relationship: MemberFilmViewingRelationship) : FragCell {
        override val identifier: String = relationship.member.id
    }

    class ViewHolder(val binding: ItemMemberFilmRelationshipIconBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
                ItemMemberFilmRelationshipIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val reviewer = getItem(position)
        val relationship = reviewer.relationship

        // The cast holds because onCreateViewHolder only ever creates this ViewHolder.
        with(holder as ViewHolder) {
            // INVISIBLE rather than GONE keeps the icon's space, so cells stay aligned whether or
            // not there is a review.
            binding.reviewIcon.visibility = if (relationship.logEntry?.review == true) View.VISIBLE else View.INVISIBLE
            binding.avatar.setImage(relationship.member.avatar)

            // Rating
            val rating = RatedFilmRelationship(relationship.relationship)
            binding.ratingView.setRated(RatedFilmRelationship(relationship.relationship))
            // A null rating counts as 0.0, so both unrated and zero-rated relationships hide the
            // rating view while keeping its space.
            binding.ratingView.visibility = if (rating.rating ?: 0.0 != 0.0) View.VISIBLE else View.INVISIBLE

            holder.itemView.setOnClickListener {
                // Falls back to the member's profile when there is no log entry or its id is null.
                val route = relationship.logEntry?.id?.let { id -> Route.LogEntry(id) } ?: Route.Member(relationship.member.id)

                it.findNavController().navigate(route) {
                    anim { slide() }
                }
            }

            holder.itemView.setOnLongClickListener {
                it.findFragment<Fragment>().showMemberActionSheet(reviewer.relationship.member)
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }
    }
}
