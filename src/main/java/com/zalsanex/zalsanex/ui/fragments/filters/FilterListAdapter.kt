/*
 * Renders a RecyclerView list of filter rows: headings, toggle switches, tappable text and spinner
 * rows, and a reset row. getItemViewType turns each FilterRow subtype into a view type constant.
 * onCreateViewHolder inflates a layout for that type, and onBindViewHolder fills it, routing taps
 * to listener and toggles to switchListener. Payload binds coming from DiffCallback refresh only a
 * row's trailing value instead of rebinding the whole row.
 */
package com.zalsanex.zalsanex.ui.fragments.filters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemTextHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextSwitcherRowBinding
import com.zalsanex.zalsanex.ui.interaction.SwitchOnCheckedChangeListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.DiffCallback

class FilterListAdapter :
    BasicListAdapter<FilterRow>() {

    /**
     * Receives the FilterType of tapped text, spinner and reset rows; while it is null, those taps
     * do nothing.
     */
    var listener: FilterSelectionListener? = null
    /**
     * Gets switch toggles from switch rows; the checked state set during a full bind is not
     * reported, because the listener is detached while it is applied.
     */
    var switchListener: SwitchOnCheckedChangeListener? = null

    /**
     * View type ids; spinner and reset rows reuse the text row layout, so all three share
     * TextViewHolder.
     */
    companion object {
        const val HEADING_ROW = 0
        const val SWITCH_ROW = 1
        const val TEXT_ROW = 2
        const val SPINNER_ROW = 3
        const val RESET_ROW = 4
    }

    override fun getItemViewType(position: Int): Int {
        // Every FilterRow subtype is matched without an else branch, so adding a subtype fails to
        // compile here until it is given a view type.
        return when (getItem(position) as FilterRow) {
            is FilterRow.Heading -> HEADING_ROW
            is FilterRow.Switch -> SWITCH_ROW
            is FilterRow.Text -> TEXT_ROW
            is FilterRow.Spinner -> SPINNER_ROW
            is FilterRow.Reset -> RESET_ROW
        }
    }

    inner class TextViewHolder(val binding: ItemTextRowBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class SwitchViewHolder(val binding: ItemTextSwitcherRowBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class HeaderViewHolder(val binding: ItemTextHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        /**
         * Any id outside the five constants throws, so a new view type must be added both here and
         * in getItemViewType.
         */
        return when (viewType) {
            HEADING_ROW -> {
                val binding =
                    ItemTextHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderViewHolder(binding)
            }

            SWITCH_ROW -> {
                val binding = ItemTextSwitcherRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                SwitchViewHolder(binding)
            }

            TEXT_ROW,
            SPINNER_ROW -> {
                val binding =
                    ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TextViewHolder(binding)
            }
            RESET_ROW -> {
                val binding =
                    ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TextViewHolder(binding)
            }

            else -> {
                throw IllegalArgumentException("$viewType is Unknown")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) as FilterRow
        when (item) {
            is FilterRow.Heading -> {
                // The cast holds because getItemViewType gave this position HEADING_ROW, which
                // creates a HeaderViewHolder.
                val headingHolder = holder as HeaderViewHolder
                headingHolder.binding.leftLabel.text = item.type.label
                headingHolder.binding.divider.let {
                    // The divider is made transparent only on the first row, so a heading at
                    // position 0 gets alpha 0 and one at position 5 gets alpha 1.
                    it.alpha = if (position == 0) 0.0f else 1.0f
                }
            }

            is FilterRow.Switch -> {
                val switchRow = item
                val switchHolder = holder as SwitchViewHolder
                switchHolder.binding.run {
                    leftLabel.text = switchRow.label
                    // The old listener is removed first because setting isChecked would otherwise
                    // fire it, reporting a state bound in code, possibly from a recycled row, as a
                    // user toggle.
                    fadeWatchedSwitch.setOnCheckedChangeListener(null)
                    fadeWatchedSwitch.isChecked = switchRow.isSelected
                    fadeWatchedSwitch.setOnCheckedChangeListener { switch, isChecked ->
                        switchListener?.onCheckedChanged(switch, isChecked)
                    }
                }
            }

            is FilterRow.Text -> {
                val textRow = item
                val textHolder = holder as TextViewHolder

                textHolder.binding.run {
                    leftLabel.text = textRow.label
                    rightLabel.text = textRow.value
                    // The click lambda captures this row's type, and each bind replaces the
                    // listener left by whatever row the recycled view showed before.
                    root.setOnClickListener {
                        listener?.onFilterClick(textRow.type)
                    }
                }
            }

            is FilterRow.Spinner -> {
                val spinnerRow = item
                val spinnerHolder = holder as TextViewHolder

                spinnerHolder.binding.run {
                    leftLabel.text = spinnerRow.label
                    rightLabel.text = spinnerRow.value
                    // Spinner rows hide the trailing chevron; otherwise they bind like text rows
                    // and report their own type on tap.
                    rightChevron.visibility = View.GONE
                    root.setOnClickListener {
                        listener?.onFilterClick(spinnerRow.type)
                    }
                }
            }

            is FilterRow.Reset -> {
                val textHolder = holder as TextViewHolder
                textHolder.binding.run {
                    // The label is fixed text coloured orange, and a tap reports
                    // FilterType.ResetFilters rather than a type carried by the row.
                    leftLabel.text = "Reset filters"
                    leftLabel.setTextColor(
                        ContextCompat.getColor(
                            textHolder.binding.root.context,
                            R.color.colorOrange
                        )
                    )
                    rightChevron.visibility = View.GONE
                    root.setOnClickListener { listener?.onFilterClick(FilterType.ResetFilters) }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, super delegates to the two-argument onBindViewHolder for a full
        // rebind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val item = getItem(position) as FilterRow

            // Only TrailingElement payloads act: spinner rows refresh their right label and switch
            // rows their checked state, leaving labels and click listeners as bound. Other
            // payloads and other row kinds are ignored.
            payloads.forEach {
                when (it) {
                    is DiffCallback.PartialUpdate.TrailingElement -> {
                        when (item) {
                            is FilterRow.Spinner -> {
                                val spinnerHolder = holder as TextViewHolder
                                spinnerHolder.binding.rightLabel.text = item.value
                            }

                            is FilterRow.Switch -> {
                                val switchHolder = holder as SwitchViewHolder
                                switchHolder.binding.fadeWatchedSwitch.isChecked = item.isSelected
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }
}
