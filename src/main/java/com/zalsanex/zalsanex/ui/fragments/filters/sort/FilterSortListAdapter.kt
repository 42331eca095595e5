/*
 * Shows a list of SortRow values, giving each row subtype its own view-type constant and a holder
 * backed by a view binding. getItemViewType picks the constant, onCreateViewHolder inflates the
 * layout for it, and onBindViewHolder fills the layout in and sets up its input. Taps on sort rows
 * and popularity rows go out through listener. Switch toggles go out through switchListener and
 * are also kept in switchChecked, which then overrides the row's own selected flag on later binds.
 * Both listeners are nullable and read only when the event happens, so they can be set after rows
 * are bound.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.sort

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.databinding.ItemHintRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextSwitcherRowBinding
import com.zalsanex.zalsanex.helpers.SortHelper
import com.zalsanex.zalsanex.ui.interaction.SwitchOnCheckedChangeListener
import com.zalsanex.zalsanex.util.BasicListAdapter

class FilterSortListAdapter :
	BasicListAdapter<SortRow>() {
	companion object {
		const val CHECKMARK_ROW = 0
		const val HEADING_ROW = 1
		const val TEXT_ROW = 2
		const val SWITCH_ROW = 3
		const val HINT_ROW = 4
	}

	var listener: SortSelectionListener? = null
	var switchListener: SwitchOnCheckedChangeListener? = null
	// The switch's last toggled state, which the immutable row can't hold.
	private var switchChecked: Boolean? = null

	/**
	 * The when has no else branch, so it must cover every SortRow subtype; a new subtype fails to
	 * compile here until it is given a constant.
	 */
	override fun getItemViewType(position: Int): Int = when (getItem(position)) {
		is SortRow.Sort -> CHECKMARK_ROW
		is SortRow.Popularity -> TEXT_ROW
		is SortRow.Heading -> HEADING_ROW
		is SortRow.Hint -> HINT_ROW
		is SortRow.Switch -> SWITCH_ROW
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// Only the five constants from getItemViewType are expected here; any other value reaches
		// the else branch and throws.
		return when (viewType) {
			CHECKMARK_ROW -> CheckmarkViewHolder(
				ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			)
			HEADING_ROW -> HeaderViewHolder(
				ItemTextHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			)
			TEXT_ROW -> TextViewHolder(
				ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			)
			HINT_ROW -> HintViewHolder(
				ItemHintRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			)
			SWITCH_ROW -> SwitchViewHolder(
				ItemTextSwitcherRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			)
			else -> throw IllegalArgumentException("$viewType is Unknown")
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Each cast relies on the holder having been made for this row's type, which holds because
		// getItemViewType and this when map the subtypes the same way.
		when (val row = getItem(position)) {
			is SortRow.Sort -> (holder as CheckmarkViewHolder).binding.apply {
				this.checkmark.visibility = if (row.isSelected) View.VISIBLE else View.GONE
				this.leftLabel.text = SortHelper.label(row.sort)
				// The lambda captures the row being bound, so a recycled holder always reports the
				// sort of its current row.
				this.root.setOnClickListener {
					listener?.sortSelected(row.sort)
				}
			}
			is SortRow.Popularity -> (holder as TextViewHolder).binding.apply {
				this.leftLabel.text = row.popularity.titleLabel
				this.rightLabel.text = row.value
				this.root.setOnClickListener {
					listener?.popularitySelected(row.popularity)
				}
			}
			is SortRow.Heading -> (holder as HeaderViewHolder).binding.apply {
				// No divider above the first heading
				this.divider.alpha = if (position == 0) 0f else 1f
				this.leftLabel.text = row.label
			}
			is SortRow.Switch -> (holder as SwitchViewHolder).binding.apply {
				this.leftLabel.text = row.label
				// The previous bind's listener is detached first, so restoring the checked state
				// does not send it on.
				this.fadeWatchedSwitch.setOnCheckedChangeListener(null)
				// switchChecked stays null until the user first toggles the switch, and after that
				// it wins over row.isSelected. For example, a row with isSelected true shows the
				// switch off once the user has turned it off, even after rebinding.
				this.fadeWatchedSwitch.isChecked = switchChecked ?: row.isSelected
				this.fadeWatchedSwitch.setOnCheckedChangeListener { view, isChecked ->
					switchChecked = isChecked
					switchListener?.onCheckedChanged(view, isChecked)
				}
			}
			is SortRow.Hint -> (holder as HintViewHolder).binding.apply {
				this.hintLabel.text = row.text
			}
		}
	}

	inner class CheckmarkViewHolder(val binding: ItemCheckRowBinding) : RecyclerView.ViewHolder(binding.root)
	inner class HeaderViewHolder(val binding: ItemTextHeaderBinding) : RecyclerView.ViewHolder(binding.root)
	inner class TextViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root)
	inner class HintViewHolder(val binding: ItemHintRowBinding) : RecyclerView.ViewHolder(binding.root)
	inner class SwitchViewHolder(val binding: ItemTextSwitcherRowBinding) : RecyclerView.ViewHolder(binding.root)
}
