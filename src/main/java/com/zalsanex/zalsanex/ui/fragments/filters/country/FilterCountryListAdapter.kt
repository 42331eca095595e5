/*
 * Shows a list of country rows as a label with a checkmark that is visible only for selected rows.
 * Tapping a row passes its country, or null for the "any" row, to the listener set on the adapter.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.country

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.util.BasicListAdapter

class FilterCountryListAdapter : BasicListAdapter<CountryRow>() {

    var listener: FilterCountrySelectionListener? = null

    override fun getItemViewType(position: Int): Int {
        // Every row is a Text, so this when has one branch; any new CountryRow subtype needs
        // branches here and in onBindViewHolder.
        return when (getItem(position)) {
            is CountryRow.Text -> CHECKMARK_ROW
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CHECKMARK_ROW -> CheckmarkViewHolder(ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is CountryRow.Text -> (holder as CheckmarkViewHolder).binding.apply {
                // A null country stands for "any" and shows the filter_value_any string.
                this.leftLabel.text = item.country?.name ?: holder.itemView.resources.getString(R.string.filter_value_any)
                this.checkmark.visibility = if (item.isSelected) View.VISIBLE else View.GONE
                // The listener is read when the row is tapped, so setting it after binding still
                // takes effect.
                this.root.setOnClickListener { listener?.countrySelected(item.country) }
            }
        }
    }

    inner class CheckmarkViewHolder(val binding: ItemCheckRowBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        const val CHECKMARK_ROW = 0
    }
}
