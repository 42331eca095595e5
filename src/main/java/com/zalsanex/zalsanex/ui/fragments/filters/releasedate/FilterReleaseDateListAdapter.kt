/*
 * Renders release-date rows as check rows, each showing a label plus a checkmark when selected,
 * and reports taps through the listener field. Every row maps to the single CHECKMARK_ROW view
 * type, whose holder keeps the inflated binding for use in onBindViewHolder.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.releasedate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel.NewReleaseDate
import com.zalsanex.zalsanex.util.BasicListAdapter
import java.util.Locale

class FilterReleaseDateListAdapter : BasicListAdapter<Row>() {
    var listener: FilterReleaseDateSelectionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any other view type throws, since getItemViewType only ever returns CHECKMARK_ROW.
        when (viewType) {
            CHECKMARK_ROW -> {
                val binding = ItemCheckRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                return CheckmarkViewHolder(binding)
            }

            else -> throw IllegalArgumentException("$viewType is unknown")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is Row.ReleaseDate -> {
                val binding = (holder as CheckmarkViewHolder).binding
                binding.checkmark.visibility = if (row.isSelected) View.VISIBLE else View.GONE
                // Labels read Any, the decade with an s suffix (1990 becomes 1990s), or the bare
                // year.
                binding.leftLabel.text = when (val date = row.releaseDate) {
                    NewReleaseDate.Any -> {
                        "Any"
                    }

                    is NewReleaseDate.Decade -> {
                        String.format(Locale.getDefault(), date.decade.toString() + "s")
                    }

                    is NewReleaseDate.Year -> {
                        String.format(Locale.getDefault(), date.year.toString())
                    }
                }

                // Set again on each bind so a recycled view reports the row it currently shows;
                // with no listener set, a tap does nothing.
                binding.root.setOnClickListener {
                    listener?.releaseDateSelected(row.releaseDate)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // This when must cover every Row subtype, so adding a subtype needs a branch here and one
        // in onBindViewHolder.
        return when (getItem(position)) {
            is Row.ReleaseDate -> CHECKMARK_ROW
        }
    }

    inner class CheckmarkViewHolder(val binding: ItemCheckRowBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        const val CHECKMARK_ROW = 0
    }
}
