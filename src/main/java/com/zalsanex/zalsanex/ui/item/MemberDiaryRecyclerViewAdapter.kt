/*
 * Binds a member's diary into a RecyclerView, where rows are either string headers or film log
 * entries, inflating the header layout for view type 1 and the diary row for every other type.
 * Header rows show their text in upper case. Entry rows show the poster, diary date and rating, a
 * title with a smaller, secondary-coloured regular-weight year, and a privacy icon only on the
 * current member's own entries. A divider separates consecutive entries, and tapping a row opens
 * that log entry with slide animations.
 */
package com.zalsanex.zalsanex.ui.item

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.configuredIcon
import com.zalsanex.zalsanex.api.extensions.inheritedIcon
import com.zalsanex.zalsanex.api.extensions.isMe
import com.zalsanex.zalsanex.databinding.ItemDiaryBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.LBXDTypefaceSpan
import com.zalsanex.zalsanex.helpers.LogEntryHelper
import com.zalsanex.zalsanex.helpers.canSeePrivateViewings
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.navigation.Route
import java.util.Locale

class MemberDiaryRecyclerViewAdapter(
        items: MutableList<ModelItem<FilmLogEntry>>
) : AbstractSummariesRecyclerViewAdapter<FilmLogEntry, RecyclerView.ViewHolder>(items) {

    /**
     * View type 1 maps to the header layout and anything else to the diary row; createViewHolder
     * uses the same numbering, so the holder always matches the inflated layout.
     */
    override fun viewId(viewType: Int) = when (viewType) {
        1 -> R.layout.item_diary_header
        else -> R.layout.item_diary
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> HeaderHolder(view)
            else -> ViewHolder(ItemDiaryBinding.bind(view))
        }
    }

    override fun bindViewHolderToHeader(holder: RecyclerView.ViewHolder, item: String, position: Int) {
        // Any holder that is not a header holder is left unbound instead of failing a cast.
        if (holder !is AbstractSummariesRecyclerViewAdapter<*, *>.HeaderHolder) { return }
        // Locale.ROOT keeps the upper-casing the same whatever the device language is.
        holder.titleView.text = item.uppercase(Locale.ROOT)
    }

    override fun bindViewHolderToItem(holder: RecyclerView.ViewHolder, item: FilmLogEntry, position: Int) {
        // Only this adapter's private ViewHolder is bound here; other holder types are ignored.
        if (holder !is ViewHolder) { return }

        holder.posterImageView.setFilmSummary(item.film, 200)
        holder.dateView.date = LogEntryHelper.getDiaryDate(item)

        holder.view.setOnClickListener {
            it.findNavController().navigate(Route.LogEntry(item.id)) {
                slideAnimations()
            }
        }

        holder.ratingView.setRated(RatedLogEntry(item))

        // Title
        val spannableTitle = SpannableStringBuilder()
        Fonts.appendSpan(spannableTitle, item.film.name, Fonts.Style.SEMIBOLD)

        val year = item.film.releaseYear
        if (year != null) {
            // The space is added only when the name produced text, so a title with an empty name
            // does not start with a space.
            if (spannableTitle.isNotEmpty()) { spannableTitle.append(" ")}

            // index marks where the year starts, so the spans below cover only the year; e.g.
            // "Alien" gives length 5, the space makes 6, and "1979" then occupies 6 to 10.
            val index = spannableTitle.length
            spannableTitle.append(year.toString())

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the year outside
            // these spans.
            spannableTitle.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(holder.view.context, R.color.textColorSecondary)),
                    index,
                    spannableTitle.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The year is drawn at 0.77 of the surrounding text size.
            spannableTitle.setSpan(
                    RelativeSizeSpan(0.77f),
                    index,
                    spannableTitle.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableTitle.setSpan(
                    LBXDTypefaceSpan(holder.view.context, Fonts.Style.REGULAR),
                    index,
                    spannableTitle.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.titleView.text = spannableTitle

        // Privacy Icon
        val icon = item.configuredPrivacyPolicy?.configuredIcon ?: item.privacyPolicy.inheritedIcon
        // All three conditions must hold; otherwise the icon is set to GONE so a recycled row
        // never keeps an icon from an earlier entry.
        if (icon != null && item.owner.isMe() && CurrentMemberManager.canSeePrivateViewings) {
            holder.privacyIcon.run {
                setImageResource(icon)
                visibility = View.VISIBLE
            }
        } else {
            holder.privacyIcon.visibility = View.GONE
        }

        // The divider is hidden on the final row and on any row directly above a header; e.g. with
        // itemCount 5 the row at position 4 shows no divider.
        val lastIndex = itemCount - 1
        if (position == lastIndex) { // last index
            holder.divider.visibility = View.GONE
        } else {
            if (isHeader(position + 1)) {
                holder.divider.visibility = View.GONE
            } else {
                holder.divider.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Caches the binding's views once per holder so each bind avoids repeated lookups.
     */
    private class ViewHolder(binding: ItemDiaryBinding) : RecyclerView.ViewHolder(binding.root) {
        val view = binding.root
        val titleView = binding.titleView
        val ratingView = binding.ratingView
        val posterImageView = binding.imageView
        val dateView = binding.dateView
        val privacyIcon = binding.privacyIcon
        val divider = binding.divider.root
    }
}
