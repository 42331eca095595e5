/*
 * Shows poster mode rows in a RecyclerView as either checkmark rows or hint rows, reading each row
 * through getItem from BasicListAdapter. getItemViewType maps each row subtype to a view type
 * constant, onCreateViewHolder inflates the matching binding, and onBindViewHolder casts the
 * holder back and fills it. A tap on a checkmark row only reports its mode to the listener; the
 * checkmark shown comes from isSelected in the rows supplied.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.postermode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.PosterMode
import com.zalsanex.zalsanex.api.extensions.getLabel
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.databinding.ItemHintRowBinding
import com.zalsanex.zalsanex.util.BasicListAdapter

/**
 * posterModeOptions is passed to getLabel for every text row label.
 */
class FilterPosterModeListAdapter(
    private val posterModeOptions: List<PosterMode>
) : BasicListAdapter<PosterModeRow>() {

    companion object {
        const val CHECKMARK_ROW = 0
        const val HINT_ROW = 1
    }

    /**
     * Set after construction; while null, the safe call at the click makes taps do nothing.
     */
    var listener: PosterModeSelectionListener? = null

    override fun getItemViewType(position: Int): Int {
        // The when covers both sealed subtypes, so a new PosterModeRow subtype fails to compile
        // here until it gets a view type.
        return when (getItem(position)) {
            is PosterModeRow.Text -> CHECKMARK_ROW
            is PosterModeRow.Hint -> HINT_ROW
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // viewType only ever comes from getItemViewType, so any value other than these two
            // constants throws.
            CHECKMARK_ROW -> CheckmarkViewHolder(
                ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            HINT_ROW -> HintViewHolder(
                ItemHintRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because the holder was created for this position's view type.
        when (val item = getItem(position)) {
            is PosterModeRow.Text -> {
                (holder as CheckmarkViewHolder).binding.apply {
                    checkmark.visibility = if (item.isSelected) View.VISIBLE else View.GONE
                    leftLabel.text = item.posterMode.getLabel(posterModeOptions)
                    // The listener is set again on every bind, so a recycled view reports its
                    // current item's mode.
                    root.setOnClickListener {
                        listener?.posterModeSelected(item.posterMode)
                    }
                }
            }
            is PosterModeRow.Hint -> {
                (holder as HintViewHolder).binding.apply {
                    hintLabel.text = item.text
                }
            }
        }
    }

    inner class CheckmarkViewHolder(
        val binding: ItemCheckRowBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class HintViewHolder(
        val binding: ItemHintRowBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
