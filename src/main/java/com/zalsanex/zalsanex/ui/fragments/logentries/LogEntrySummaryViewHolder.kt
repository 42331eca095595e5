/*
 * Fills one RecyclerView row summarising a film log entry. bind sets up an optional member header
 * with avatar and name, or else a privacy icon, plus an optional film poster with a styled title.
 * It then shows the review text or a spoiler placeholder, and the rating. Because rows are
 * recycled, bind sets visibility and text on each path it takes. Taps navigate to the member, film
 * or log entry with slide animations, and long presses open action sheets from the fragment that
 * owns the view.
 */
package com.zalsanex.zalsanex.ui.fragments.logentries

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.configuredIcon
import com.zalsanex.zalsanex.api.extensions.inheritedIcon
import com.zalsanex.zalsanex.databinding.ItemMemberReviewSummaryBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.canSeePrivateViewings
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showLogEntryActionSheet
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.ui.navigation.Route

/**
 * The secondary constructor inflates the row layout into the parent without attaching it, as
 * RecyclerView expects.
 */
class LogEntrySummaryViewHolder(
    val binding: ItemMemberReviewSummaryBinding
) : RecyclerView.ViewHolder(binding.root) {

    // Constructor

    constructor(parent: ViewGroup) : this(
        ItemMemberReviewSummaryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    // Public API

    fun bind(
        item: FilmLogEntry,
        showMember: Boolean,
        showFilm: Boolean,
        showPrivacyPolicy: Boolean,
        navigateToLogEntry: ((String) -> Unit)? = null
    ) {
        // The member header and the privacy icon are handled in separate branches: the icon is
        // only set when the member is hidden.
        if (showMember) {
            binding.memberAvatar.visibility = View.VISIBLE
            binding.username.visibility = View.VISIBLE
            binding.username.setOnClickListener {
                it.findNavController().navigate(Route.Member(item.owner.id)) {
                    slideAnimations()
                }
            }
            binding.username.setOnLongClickListener {
                // Returning true marks the long press as handled, so no click follows it.
                it.findFragment<Fragment>().showMemberActionSheet(item.owner)
                true
            }
            binding.memberAvatar.setOnClickListener {
                it.findNavController().navigate(Route.Member(item.owner.id)) {
                    slideAnimations()
                }
            }
            binding.memberAvatar.setOnLongClickListener {
                it.findFragment<Fragment>().showMemberActionSheet(item.owner)
                true
            }
            binding.memberAvatar.setImage(item.owner.avatar)
            // The short name is wrapped so it displays left to right even inside right-to-left
            // text.
            binding.username.text = StringTransformations.enforceLeftToRight(item.owner.shortName)
        } else {
            binding.memberAvatar.visibility = View.GONE
            binding.username.visibility = View.GONE

            // An explicitly configured policy's icon wins; otherwise the icon inherited from the
            // entry's privacy policy is used, and either may be null.
            val icon = item.configuredPrivacyPolicy?.configuredIcon
                ?: item.privacyPolicy.inheritedIcon
            // The icon is dropped unless the caller asked for the privacy policy and the current
            // member can see private viewings.
            val privateIcon = icon?.takeIf { showPrivacyPolicy && CurrentMemberManager.canSeePrivateViewings }

            if (privateIcon != null) {
                binding.privateIcon.visibility = View.VISIBLE
                binding.privateIcon.setImageResource(privateIcon)
            } else {
                binding.privateIcon.visibility = View.GONE
            }
        }

        if (showFilm) {
            binding.imageView.visibility = View.VISIBLE
            binding.imageView.setFilmContext(FilmContext.LogEntry(item), 200)
            binding.imageView.setOnClickListener {
                it.findNavController().navigate(Route.Film(item.film.id)) {
                    slideAnimations()
                }
            }
            binding.imageView.setOnLongClickListener {
                it.findFragment<Fragment>().showLogEntryActionSheet(item)
                true
            }

            binding.titleView.visibility = View.VISIBLE
            // The film name is set in semibold, then the year is appended in a smaller regular
            // secondary-colour style.
            binding.titleView.text = SpannableStringBuilder().apply {
                Fonts.appendSpan(this, item.film.name, Fonts.Style.SEMIBOLD)
                if (item.film.releaseYear != null) {
                    val color = ContextCompat.getColor(ZalsanexApplication.getContext()!!, R.color.textColorSecondary)
                    // These spans sit at zero width at the end and are INCLUSIVE_INCLUSIVE, so
                    // they stretch over the text appended after them. For "Alien" (length 5),
                    // spans at 5..5 grow to cover " 1979" and style only that part.
                    setSpan(ForegroundColorSpan(color), length, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    setSpan(RelativeSizeSpan(0.77f), length, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    setSpan(Fonts.getSpan(Fonts.Style.REGULAR), length, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    append(" ")
                    append(item.film.releaseYear.toString())
                }
            }
        } else {
            binding.imageView.visibility = View.GONE
            binding.titleView.visibility = View.GONE
        }

        val review = item.review
        // Both views are reset first because a recycled row may still show the spoiler state of an
        // earlier item.
        binding.reviewTextView.visibility = View.VISIBLE
        binding.spoilerView.visibility = View.GONE
        if (review != null) {
            val myRelationship = FilmHelper.getMyRelationship(item.film)
            // The review is hidden only when it is flagged as containing spoilers, the member has
            // a relationship with the film, and watched is not true. With no relationship, the
            // text is shown.
            if (review.containsSpoilers == true && myRelationship != null && myRelationship.watched != true) {
                binding.reviewTextView.visibility = View.GONE
                binding.spoilerView.visibility = View.VISIBLE
                binding.spoilerView.updateForFilmId(item.film.id)
            } else {
                // The review HTML is turned into spans and then passed through processString
                // before display.
                val parsed = TextViewHelper.createSpannableStringFromHTML(review.text)
                binding.reviewTextView.text = TextViewHelper.processString(parsed)
            }
        } else {
            // The text is cleared so a recycled row does not keep an earlier review.
            binding.reviewTextView.text = ""
        }

        binding.ratingView.setRated(RatedLogEntry(item))

        // A caller-supplied navigateToLogEntry replaces the default navigation and receives only
        // the entry id.
        binding.root.setOnClickListener {
            if (navigateToLogEntry != null) {
                navigateToLogEntry.invoke(item.id)
            } else {
                it.findNavController().navigate(Route.LogEntry(item.id)) {
                    slideAnimations()
                }
            }
        }
    }
}
