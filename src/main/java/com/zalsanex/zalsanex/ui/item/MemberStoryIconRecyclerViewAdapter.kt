/*
 * Shows a fixed list of Story objects as icon cells that reuse the member film relationship
 * layout. Each cell shows the author's avatar and a story icon, with the review icon removed and
 * the rating hidden. getItemCount reads the size of the list given to the constructor, and
 * onBindViewHolder indexes it by position. A tap navigates to the story's route with slide
 * animations. A long press opens the member action sheet for the author from the fragment hosting
 * the cell.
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
import com.zalsanex.api.model.Story
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.ui.views.RatingView

class MemberStoryIconRecyclerViewAdapter(private var stories: List<Story>) : RecyclerView.Adapter<MemberStoryIconRecyclerViewAdapter.MemberFilmIconViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberFilmIconViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_member_film_relationship_icon, parent, false)
        return MemberFilmIconViewHolder(view)
    }

    override fun onBindViewHolder(holder: MemberFilmIconViewHolder, position: Int) {
        val story = stories[position]
        // Visibilities are set on each bind rather than left to the layout's defaults; GONE frees
        // the review icon's space, while INVISIBLE below keeps the rating's.
        holder.reviewIcon.visibility = View.GONE
        holder.storyIcon.visibility = View.VISIBLE
        holder.avatarView.setImage(story.author.avatar)

        holder.ratingView.visibility = View.INVISIBLE
        holder.itemView.setOnClickListener { view ->
            view.findNavController().navigate(Route.Story(story.id, story.url)) { slideAnimations() }
        }
        holder.itemView.setOnLongClickListener {
            // The hosting Fragment is found from the view; returning true consumes the long press
            // so it does not also count as a tap.
            it.findFragment<Fragment>().showMemberActionSheet(story.author)
            true
        }
    }

    override fun getItemCount(): Int {
        return stories.size
    }

    inner class MemberFilmIconViewHolder(view: View) : RecyclerView.ViewHolder(view){
        internal var ratingView: RatingView = view.findViewById(R.id.ratingView)
        internal var avatarView: AvatarView = view.findViewById(R.id.avatar)
        internal var reviewIcon: ImageView = view.findViewById(R.id.reviewIcon)
        internal var storyIcon: ImageView = view.findViewById(R.id.storyIcon)
    }

}
