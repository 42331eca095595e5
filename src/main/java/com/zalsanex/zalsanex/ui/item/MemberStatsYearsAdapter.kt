/*
 * Feeds a RecyclerView with a menu of statistics entries, modelled by the sealed Row type: one
 * text row per year, an all-time row, a summaries row and spacer rows. getItemViewType sorts rows
 * into two view types, and onCreateViewHolder inflates the matching binding for each type.
 * onBindViewHolder then casts the holder back and fills it. These steps must stay in agreement,
 * since every non-divider row is bound as a TextItemViewHolder. Taps go to the three callbacks
 * passed to the constructor.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemSpacerRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class MemberStatsYearsAdapter(
    private val onNavigateToYear: (Int) -> Unit,
    private val onNavigateToAllTimeStats: () -> Unit,
    private val onNavigateToSummaries: () -> Unit,
) : BasicListAdapter<MemberStatsYearsAdapter.Row>() {

    sealed class Row : FragCell {
        /**
         * The identifier is built from the year, so each distinct year gives a distinct identifier
         * string.
         */
        data class YearlyStatistics(val year: Int) : Row() {
            override val identifier = "Year $year"
        }

        data object AllTimeStatistics : Row() {
            override val identifier = "All time"
        }

        data object Summaries : Row() {
            override val identifier = "Summaries"
        }

        data object Divider : Row() {
            override val identifier = "Spacer"
        }
    }

    companion object {
        private const val VIEW_TEXT_ITEM = 0
        private const val VIEW_DIVIDER_ITEM = 1
    }

    /**
     * Only Divider maps to the spacer type; any other row, including any Row subtype added later,
     * falls to the text type.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        Row.Divider -> VIEW_DIVIDER_ITEM
        else -> VIEW_TEXT_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // A view type other than the two constants throws IllegalArgumentException.
        return when (viewType) {
            VIEW_TEXT_ITEM -> {
                val binding = ItemTextRowBinding.inflate(inflater, parent, false)
                TextItemViewHolder(binding)
            }
            VIEW_DIVIDER_ITEM -> {
                val binding = ItemSpacerRowBinding.inflate(inflater, parent, false)
                DividerViewHolder(binding)
            }
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }
    }

    class TextItemViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root)
    class DividerViewHolder(val binding: ItemSpacerRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is Row.YearlyStatistics -> {
                val binding = (holder as TextItemViewHolder).binding
                binding.leftLabel.text = row.year.toString()
                // The listener is replaced on every bind because holders are recycled; the lambda
                // captures this row's year.
                binding.root.setOnClickListener { onNavigateToYear(row.year) }
            }
            Row.AllTimeStatistics -> {
                val binding = (holder as TextItemViewHolder).binding
                binding.leftLabel.text = binding.root.context.getString(R.string.stats_all_time)
                binding.root.setOnClickListener { onNavigateToAllTimeStats() }
            }
            Row.Summaries -> {
                val binding = (holder as TextItemViewHolder).binding
                binding.leftLabel.text = binding.root.context.getString(R.string.stats_year_in_review_summaries)
                binding.root.setOnClickListener { onNavigateToSummaries() }
            }
            // Spacer rows show no data and get no click listener.
            Row.Divider -> {}
        }

    }

}
