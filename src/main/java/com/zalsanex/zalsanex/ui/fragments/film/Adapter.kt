/*
 * Binds each film log entry to a review row that shows the owner's short name, rating, review text
 * and avatar. Taps and long presses on the avatar go to the member listener with the entry's
 * owner. Those on the rest of the row go to the log entry listener with the entry itself. Each
 * Item exposes the log entry's id as its identifier. onBindViewHolder casts back the holder that
 * onCreateViewHolder builds, so the two must stay in step.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.databinding.ItemLogentriesReviewListBinding
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

internal class Adapter(
    private val logEntrySelectionListener: LogEntrySelectionListener?,
    private val memberSelectionListener: MemberSelectionListener?,
) : BasicListAdapter<Adapter.Item>() {
    internal data class Item(
        val logEntry: FilmLogEntry,
    ) : FragCell {
        override val identifier: String = logEntry.id
    }

    private class ViewHolder(
        val binding: ItemLogentriesReviewListBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemLogentriesReviewListBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns this ViewHolder, and any other
        // holder type would throw ClassCastException here.
        val binding = (holder as ViewHolder).binding
        val logEntry = fetchItem(position).logEntry

        binding.userName.text = logEntry.owner.shortName.ensureBidiCorrectness()

        binding.ratingView.setRated(RatedLogEntry(logEntry))

        // A null, empty or blank review leaves the text empty, since recycled holders are
        // cleared here first.
        binding.reviewTextView.text = null
        // The review is parsed as HTML into styled text, then passed through processString before
        // display.
        logEntry.review?.text?.takeIf { it.isNotBlank() }?.let { reviewText ->
            val htmlString = TextViewHelper.createSpannableStringFromHTML(reviewText)
            binding.reviewTextView.text = TextViewHelper.processString(htmlString)
        }

        val user = logEntry.owner
        binding.memberAvatar.setImage(
            member = user.avatar,
        )
        // Listeners are set again on every bind, so a recycled row never reports the previous
        // entry's owner or entry.
        binding.memberAvatar.setOnClickListener {
            memberSelectionListener?.memberSelected(user)
        }
        binding.memberAvatar.setOnLongClickListener {
            memberSelectionListener?.memberLongClicked(user)
            // Returning true consumes the long press, so no click fires after it, even when the
            // listener is null.
            true
        }

        binding.root.setOnClickListener {
            logEntrySelectionListener?.logEntrySelected(logEntry)
        }
        binding.root.setOnLongClickListener {
            logEntrySelectionListener?.logEntryLongClicked(logEntry)
            true
        }
    }
}
