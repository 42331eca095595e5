/*
 * Shows genre filter rows in a list. Each row has a label and two indicators: the label is the
 * genre's name, or the "any" string when the genre is null, and the indicators show whether the
 * genre is included or excluded. Taps pass the row's genre to the listener. Partial updates fade
 * the indicators to the new state instead of rebinding the row.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.genre

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.DiffCallback

class FilterGenreListAdapter : BasicListAdapter<GenreRow>() {
    /**
     * When null, row taps are ignored.
     */
    var listener: FilterGenreSelectionListener? = null
    companion object {
        const val CHECKMARK_ROW = 0
    }

    /**
     * Exhaustive over the sealed GenreRow, so a new row type needs a branch here and in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is GenreRow.Text -> CHECKMARK_ROW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CHECKMARK_ROW -> ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                // Both indicators stay visible from here on and are shown or hidden only through
                // alpha, which lets the payload bind animate them.
                checkmark.visibility = View.VISIBLE
                exclude.visibility = View.VISIBLE
            }.let(::CheckmarkViewHolder)
            else -> {
                // Only reached for a view type that getItemViewType never returns.
                throw IllegalArgumentException("$viewType is Unknown")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val genre = getItem(position)) {
            is GenreRow.Text -> with((holder as CheckmarkViewHolder).binding) {
                // A null genre marks the "any" row.
                leftLabel.text = genre.genre?.name ?: holder.itemView.resources.getString(R.string.filter_value_any)

                // Unselected sets both alphas to 0, so neither indicator shows.
                checkmark.alpha = if (genre.state == GenreSelectionState.Included) 1f else 0f
                exclude.alpha = if (genre.state == GenreSelectionState.Excluded) 1f else 0f
                root.setOnClickListener {
                    // Passes the genre as bound at this position, which is null for the "any" row.
                    listener?.genreSelected(genre.genre)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, which goes to the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            (getItem(position) as? GenreRow.Text)?.let { selelctable ->
                val duration = holder.itemView.context.resources.getInteger(R.integer.default_fade_duration).toLong()
                // Only TrailingElement payloads are acted on, and other kinds are skipped. Each
                // indicator fades from its current alpha to 1 or 0 over the resource duration.
                payloads.forEach { payload ->
                    when (payload) {
                        is DiffCallback.PartialUpdate.TrailingElement -> with((holder as CheckmarkViewHolder).binding) {
                            checkmark.animate().alpha(if (selelctable.state == GenreSelectionState.Included) 1f else 0f).setDuration(duration).start()
                            exclude.animate().alpha(if (selelctable.state == GenreSelectionState.Excluded) 1f else 0f).setDuration(duration).start()
                        }
                    }
                }
            }
        }
    }

    inner class CheckmarkViewHolder(val binding: ItemCheckRowBinding) : RecyclerView.ViewHolder(binding.root)
}
