/*
 * Lists genres as check rows, where each genre shows as included, excluded or neither, as read
 * from GenresViewModel. A null item acts as the any row and is checked only while no genre is
 * included or excluded. Taps go to the selection listener, and then rows are rebound so their
 * marks reflect the model.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.Genre
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.ui.fragments.browse.GenreSelectionListener
import com.zalsanex.zalsanex.ui.fragments.browse.GenresViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue

class GenresRecyclerViewAdapter(
    private val viewModel: GenresViewModel,
    items: MutableList<ModelItem<Genre>>,
    private val selectionListener: GenreSelectionListener?
) : AbstractSummariesRecyclerViewAdapter<Genre, GenresRecyclerViewAdapter.ViewHolder>(items) {

    override fun viewId(viewType: Int): Int {
        return R.layout.item_check_row
    }

    override fun createViewHolder(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view)
    }

    override fun bindViewHolderToItem(holder: ViewHolder, item: Genre, position: Int) {
        // Total of included and excluded genres; zero means the null row shows its checkmark.
        val noneOfTheAbove = viewModel.includedGenres.count() + viewModel.excludedGenres.count()
        holder.binding.leftLabel.text = item?.name ?: holder.view.resources.getString(R.string.filter_value_any)

        holder.view.setOnClickListener {
            this.selectionListener?.genreSelected(item)
            // Rebinds row 0 and the tapped row after the listener runs, so both sets of marks are
            // read again from the view model.
            this.notifyItemChanged(0)
            this.notifyItemChanged(position)
        }

        holder.binding.checkmark.visibility =  if ((item != null && viewModel.isGenreIncluded(item)) || (item == null && noneOfTheAbove == 0)) View.VISIBLE else View.GONE
        holder.binding.exclude.visibility =  if (item != null && viewModel.isGenreExcluded(item)) View.VISIBLE else View.GONE
        holder.binding.navRowChevron.visibility = View.VISIBLE
    }

    override fun getItemId(position: Int): Long {
        // The stable id comes from the hash of the wrapped genre's id, falling back to the item's
        // own hash when there is no value or no id.
        val item = items[position]

        return when (item) {
            is ModelItemValue -> item.value?.id?.hashCode() ?: item.hashCode()
            else -> item.hashCode()
        }.toLong()
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val binding = ItemCheckRowBinding.bind(view)
    }
}
