/*
 * Shows a fixed list of film log entries as small tiles, each with the owner's avatar, a rating
 * and a review icon. Tapping a tile navigates to that entry's route with slide animations, and a
 * long press opens the owner's member action sheet from the hosting fragment.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.ui.views.RatingView

class MemberLogEntryIconRecyclerViewAdapter(
    val items: List<FilmLogEntry>
) : RecyclerView.Adapter<MemberLogEntryIconRecyclerViewAdapter.MemberFilmIconViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MemberFilmIconViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_member_film_relationship_icon, parent, false)
        return MemberFilmIconViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: MemberFilmIconViewHolder,
        position: Int
    ) {
        val item = items[position]

        // Set on every bind, so a recycled holder does not keep a hidden icon.
        holder.reviewIcon.isVisible = true

        holder.avatarView.setImage(item.owner.avatar)

        holder.ratingView.setRated(RatedLogEntry(item))
        holder.ratingView.visibility = View.VISIBLE

        holder.itemView.setOnClickListener { view ->
            view.findNavController().navigate(Route.LogEntry(item.id)) {
                slideAnimations()
            }
        }
        // findFragment walks up from the pressed view to the Fragment that owns it. Returning true
        // consumes the long press, so the click listener does not also run.
        holder.itemView.setOnLongClickListener { view ->
            view.findFragment<Fragment>().showMemberActionSheet(item.owner)
            return@setOnLongClickListener true
        }
    }

    override fun getItemCount(): Int = items.size

    inner class MemberFilmIconViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up once when the holder is created, so binds do no view searches.
         */
        internal var ratingView: RatingView = view.findViewById(R.id.ratingView)
        internal var avatarView: AvatarView = view.findViewById(R.id.avatar)
        internal var reviewIcon: ImageView = view.findViewById(R.id.reviewIcon)
    }


}
