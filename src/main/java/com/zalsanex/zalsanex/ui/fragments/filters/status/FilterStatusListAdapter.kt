/*
 * Shows status filter choices as checkmark rows in a RecyclerView, labelling each row with its
 * status name or, for a null status, the "any" string. getItemViewType gives every row
 * CHECKMARK_ROW, onCreateViewHolder inflates a matching holder for that type, and onBindViewHolder
 * fills that holder in and sends taps to the listener.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.status

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.util.BasicListAdapter

class FilterStatusListAdapter : BasicListAdapter<StatusRow>() {

    /**
     * Set by the owner; taps are ignored while it is null.
     */
    var listener: StatusSelectionListener? = null

    override fun getItemViewType(position: Int): Int {
        // The sealed interface has only the Text case here, so every position maps to
        // CHECKMARK_ROW.
        return when (getItem(position)) {
            is StatusRow.Text -> CHECKMARK_ROW
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CHECKMARK_ROW -> CheckmarkViewHolder(ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is StatusRow.Text -> {
                val checkmarkHolder = holder as CheckmarkViewHolder

                val check = checkmarkHolder.binding.checkmark
                check.visibility = if (item.isSelected) View.VISIBLE else View.GONE
                val status = item.status
                checkmarkHolder.binding.leftLabel.text = status?.name
                    ?: holder.itemView.resources.getString(R.string.filter_value_any)
                // The click listener is set again on every bind, so a recycled view reports the
                // status of the row it was bound to last.
                checkmarkHolder.binding.root.setOnClickListener {
                    listener?.statusSelected(item.status)
                }

            }
        }
    }

    inner class CheckmarkViewHolder(
        val binding: ItemCheckRowBinding
    ) : RecyclerView.ViewHolder(binding.root)

    companion object {
        const val CHECKMARK_ROW = 0
    }
}
