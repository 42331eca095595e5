/*
 * Fills one review activity row. Setting activity writes the stream text and the time since the
 * activity. setLogEntry writes the film title with a smaller, secondary-colored release year, the
 * rating, and either the review text with a poster or a spoiler overlay. The overlay appears only
 * when the review is flagged as containing spoilers and the user's relationship to the film exists
 * and is not marked watched. The two setters work independently, so a caller sets both to fill the
 * row.
 */
package com.zalsanex.zalsanex.ui.item

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.IAbstractActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemMemberActivityReviewBinding
import com.zalsanex.zalsanex.helpers.ActivityHelper
import com.zalsanex.zalsanex.helpers.ActivityStreamStringBuilder
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.LBXDTypefaceSpan
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.dpToPx
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.ui.views.RatingView
import com.zalsanex.zalsanex.ui.views.SpoilerView
import com.zalsanex.api.model.FilmLogEntry

/**
 * A [RecyclerView.ViewHolder] that manages a review activity item.
 */
internal class ReviewViewHolder(val binding: ItemMemberActivityReviewBinding): RecyclerView.ViewHolder(binding.root) {

    // region fields

    var activity: IAbstractActivity? = null
        set(value) {
            // Throws on null, so activity reads as null until its first assignment but can never
            // be set back to null.
            value!!

            field = value

            binding.textLabel.text = ActivityStreamStringBuilder.stringForActivity(value)
            binding.timeLabel.text = ActivityHelper.timeSinceActivity(value)
        }

    private val filmNameLabel: TextView = binding.filmNameLabel

    private val ratingView: RatingView = binding.ratingView

    private val reviewLabel: TextView = binding.reviewContent.reviewLabel

    private val spoilerView: SpoilerView = binding.spoilerView

    // endregion

    // region public methods

    fun setLogEntry(logEntry: FilmLogEntry) {
        val film = logEntry.film

        // Only a non-blank name rewrites the title label.
        if (film.name.isNotBlank()) {
            filmNameLabel.text = with(SpannableStringBuilder()) {
                append(film.name)

                film.releaseYear?.also {
                    append(" ")
                    // Captured after the space, so the size and color spans cover only the year:
                    // "Heat" plus a space gives a start of 5, and "1995" spans 5 to 9.
                    val yearStart = length
                    val font = LBXDTypefaceSpan(binding.root.context, Fonts.Style.REGULAR)
                    append("${film.releaseYear}", font, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // The year is drawn at 0.77 of the title's text size.
                    setSpan(RelativeSizeSpan(0.77f), yearStart, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(binding.root.context, R.color.textColorSecondary)), yearStart, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }

                // Converts the builder into an immutable copy before it is assigned.
                SpannedString(this)
            }
        }

        ratingView.setRated(RatedLogEntry(logEntry))

        val review = logEntry.review

        // Default to not spoiler
        spoilerView.visibility = View.GONE
        // Both views are reset first, so a recycled holder does not keep an earlier spoiler state.
        reviewLabel.visibility = View.VISIBLE

        if (review != null) {
            // A null relationship never hides the review, even when it is flagged for spoilers.
            val medRel = FilmHelper.getMyRelationship(logEntry.film)

            if (review.containsSpoilers && medRel != null && !medRel.watched) {
                // Show spoiler overlay
                spoilerView.visibility = View.VISIBLE
                spoilerView.updateForFilmId(film.id)
                reviewLabel.visibility = View.GONE
            } else {
                // The review HTML is turned into spans here and further processed before display.
                val reviewText = TextViewHelper.createSpannableStringFromHTML(review.text)

                // Set the image view
                binding.reviewContent.posterView.setImage(logEntry.film.poster, 60.dpToPx(binding.root.context))

                binding.reviewContent.reviewLabel.text = TextViewHelper.processString(reviewText)
            }
        } else {
            // Without a review, the text is cleared; the poster and the spoiler state keep the
            // reset values set above.
            reviewLabel.text = ""
        }
    }

    // endregion

}
