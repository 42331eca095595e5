/*
 * Holds the like, like-count, watched and percent-watched views of one inflated row, so an adapter
 * can fill them without looking them up again.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.zalsanex.R

/**
 * Each lookup runs once when the holder is built, and the row layout must contain every listed id;
 * otherwise construction fails on a null assignment.
 */
internal class LikesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var likesIconView: ImageView = view.findViewById(R.id.reviewLikesIconView)
    var likedLabel: TextView = view.findViewById(R.id.likedLabel)
    var likeCountView: TextView = view.findViewById(R.id.likeCountView)
    var likeButton: Button = view.findViewById(R.id.likeButton)
    var likeCountWrapperView: View = view.findViewById(R.id.likeCountWrapper)
    var watchedIcon: ImageView = view.findViewById(R.id.watchedIcon)
    var percentTextView: TextView = view.findViewById(R.id.percentWatched)
    var percentWatchedContainer: LinearLayout = view.findViewById(R.id.percent_watched_container)
}
