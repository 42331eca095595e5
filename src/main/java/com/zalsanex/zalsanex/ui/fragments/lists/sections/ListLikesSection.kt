/*
 * Shows one row for a list with its like state, its like count and an optional watched percentage.
 * The three data properties and updatePercentage each store their value and call updateLayout.
 * updateLayout only redraws after onBindViewHolder has stored a view holder, so values set earlier
 * wait until bind time. A tap on the like button flips the local liked state and count, redraws,
 * disables the button and reports the new state to the listener. A tap on the count asks the
 * listener to show the likes.
 */
package com.zalsanex.zalsanex.ui.fragments.lists.sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import com.zalsanex.api.om.AList
import com.zalsanex.api.om.AListRelationship
import com.zalsanex.api.om.AListStatistics
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.item.SectionedRecyclerViewAdapter

/**
 * Section view for likes within a list
 *
 */
class ListLikesSection(
        private val likeInteractionListener: LikeInteractionListener?,
        private var percentWatched: Int?)
    : SectionedRecyclerViewAdapter.Section() {
    /**
     * Interface to communicate user interactions
     */
    interface LikeInteractionListener {
        fun viewLikesTapped()
        fun likeTapped(liked: Boolean)
    }

    /**
     * View holder for section
     */
    class ViewHolder constructor(view: View) : SectionedRecyclerViewAdapter.SectionItemViewHolder(view) {

        var likesIconView: ImageView = view.findViewById(R.id.reviewLikesIconView)
        var likedLabel: TextView = view.findViewById(R.id.likedLabel)
        var likeCountView: TextView = view.findViewById(R.id.likeCountView)
        var likeButton: Button = view.findViewById(R.id.likeButton)
        var likeCountWrapperView: View = view.findViewById(R.id.likeCountWrapper)
        var watchedIcon: ImageView = view.findViewById(R.id.watchedIcon)
        var percentTextView : TextView = view.findViewById(R.id.percentWatched)

        init {
            ButterKnife.bind(this, view)
        }
    }

    /**
     * View type for this section
     */
    override fun getViewType(): Int {
        return LIKES_VIEW_TYPE
    }

    /**
     * Only the most recently bound holder is kept. Until a bind happens, every setter just stores
     * its value and updateLayout returns early.
     */
    private var currentViewHolder: ViewHolder? = null

    var list: AList? = null
        set(list) {
            field = list
            updateLayout()
        }

    var listStatistics: AListStatistics? = null
        set(listStats) {
            field = listStats
            listStats?.let {
                // likesCount is seeded from the statistics here and then changed locally by taps,
                // so setting the statistics again overwrites any local change.
                this.likesCount = it.counts.likes
            }
            updateLayout()
        }

    var listRelationship: AListRelationship? = null
        set(listRelationship) {
            field = listRelationship
            listRelationship?.let {
                // isLiked is seeded from the relationship here and then flipped locally by taps,
                // so setting the relationship again replaces the tapped state.
                this.isLiked = it. isLiked
            }
            updateLayout()
        }

    private var isLiked = false
    private var likesCount = 0

    fun updatePercentage( percent: Int) {
        this.percentWatched = percent
        updateLayout()
    }

    /**
     * Creates appropriate view holder
     */
    override fun createViewHolder(parent: ViewGroup): SectionedRecyclerViewAdapter.SectionItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_review_likes, parent, false)
        return ViewHolder(view)
    }

    /**
     * Store view holder to be updated when underlying data is changed
     */
    override fun onBindViewHolder(viewHolder: SectionedRecyclerViewAdapter.SectionItemViewHolder, position: Int) {
        // The cast expects the holder made by createViewHolder. Any other holder type throws a
        // ClassCastException.
        currentViewHolder = viewHolder as ViewHolder
        updateLayout()
    }

    /**
     * Helper to update this view's layout
     */
    private fun updateLayout() {
        val currentViewHolder = this.currentViewHolder ?: return
        // The button is re-enabled on every redraw. A later data update therefore ends the
        // disabled state set by a tap, unless the owner checks below disable it again.
        currentViewHolder.likeButton.isEnabled = true
        currentViewHolder.likeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val active = likeInteractionListener ?: return
                val ownerId = list?.owner?.id
                // When no member is signed in and the list or its owner is missing, both sides are
                // null, so the tap is ignored as well.
                if (ownerId == CurrentMemberManager.memberId) {
                    // Owners cannot like their own list
                    return
                }
                // For example, with isLiked false and likesCount 4, a tap sets isLiked to true and
                // likesCount to 5 before the listener is told.
                isLiked = !isLiked
                if (isLiked) {
                    likesCount++
                } else {
                    likesCount--
                }
                updateLayout()
                // Disable button until response is handled
                this@ListLikesSection.currentViewHolder!!.likeButton.isEnabled = false
                active.likeTapped(isLiked)
            }
        })

        // The label is hidden and the button disabled unless a list is set, a member is signed in
        // and that member does not own the list.
        var hideLikeButton = true
        if (list != null) {
            if (CurrentMemberManager.memberId != null) {
                hideLikeButton = (list?.owner?.id == CurrentMemberManager.memberId)
                if (!hideLikeButton) {
                    currentViewHolder.likedLabel.visibility = View.VISIBLE
                }
            }
        }

        if (hideLikeButton) {
            currentViewHolder.likedLabel.visibility = View.GONE
            currentViewHolder.likeButton.isEnabled = false
        }

        // Like or unlike button
        if (listRelationship != null) {
            // The icon and label only change once a relationship has been set. Before that they
            // keep what the layout or an earlier bind showed.
            val likeDrawable = if (isLiked) {
                ContextCompat.getDrawable(currentViewHolder.itemView.context, R.drawable.review_likes_on)
            } else {
                ContextCompat.getDrawable(currentViewHolder.itemView.context, R.drawable.review_likes_off)
            }

            currentViewHolder.likesIconView.background = likeDrawable
            currentViewHolder.likedLabel.text = if (isLiked) "LIKED" else "LIKE?"
        }

        // Likes count and list
        val likesWord = currentViewHolder.itemView.resources.getString(R.string.review_likes_suffix_plural)
        val likeWord = currentViewHolder.itemView.resources.getString(R.string.review_likes_suffix)
        var likeCountString = "No $likesWord"
        // The text uses the local likesCount, but only once statistics with counts are set. For
        // example, 0 gives "No" plus the plural word, 1 gives "1" plus the singular word, and 3
        // gives "3" plus the plural word.
        listStatistics?.let {
            it.counts?.let {
                val count = likesCount
                likeCountString =
                        if (count == 0) {
                            "No $likesWord"
                        } else if (count == 1) {
                            "$count $likeWord"
                        } else {
                            "$count $likesWord"
                        }
            }
        }
        currentViewHolder.likeCountView.text = likeCountString
        currentViewHolder.likeCountView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                likeInteractionListener?.let {
                    it.viewLikesTapped()
                }
            }
        })
        currentViewHolder.likeCountWrapperView.visibility = View.VISIBLE

        // A null percentage hides both the percent text and the watched icon. For example, 40 is
        // shown as "40%".
        percentWatched?.let{
            currentViewHolder.percentTextView.visibility = View.VISIBLE
            currentViewHolder.watchedIcon.visibility = View.VISIBLE
            currentViewHolder.percentTextView.text = "${percentWatched.toString()}%"
        } ?: run {
            currentViewHolder.percentTextView.visibility = View.GONE
            currentViewHolder.watchedIcon.visibility = View.GONE
        }
    }

    /**
     * A section only has one item
     */
    override fun getItemCount(): Int {
        return 1
    }

    companion object {

        const val LIKES_VIEW_TYPE = 16
    }
}
