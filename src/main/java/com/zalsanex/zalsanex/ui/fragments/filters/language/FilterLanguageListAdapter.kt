/*
 * Shows filter language rows with a checkmark on the selected one and reports taps to an optional
 * listener. Each LanguageRow.Text uses the single checkmark view type, which onCreateViewHolder
 * inflates into a CheckmarkViewHolder and onBindViewHolder fills from the row.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.language

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.util.BasicListAdapter

class FilterLanguageListAdapter : BasicListAdapter<LanguageRow>() {

    /**
     * Stays null until the owner sets it, and taps do nothing while it is null.
     */
    var listener: FilterLanguageSelectionListener? = null

    companion object {
        const val CHECKMARK_ROW = 0
    }

    /**
     * A new LanguageRow kind needs its own branch here and a matching view type in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is LanguageRow.Text -> {
            CHECKMARK_ROW
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            CHECKMARK_ROW -> {
                val binding = ItemCheckRowBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                CheckmarkViewHolder(binding)
            }
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layoutItem = getItem(position)
        when (layoutItem) {
            is LanguageRow.Text -> {
                with((holder as CheckmarkViewHolder).binding) {
                    // A row with a null language is shown with the filter_value_any label.
                    leftLabel.text =
                        (layoutItem.language?.name) ?: holder.itemView.resources.getString(
                            R.string.filter_value_any
                        )
                    checkmark.isVisible = layoutItem.isSelected
                    // The tap sends the row's language, so tapping the any row sends null.
                    root.setOnClickListener {
                        listener?.languageSelected(layoutItem.language)
                    }
                }
            }
        }
    }

    inner class CheckmarkViewHolder(val binding: ItemCheckRowBinding) :
        RecyclerView.ViewHolder(binding.root)
}
