/*
 * Binds a RecyclerView of the member's lists so the user can pick which lists should hold the film
 * given by filmSummaryId. Each ModelItemValue row shows a list name, an optional share-policy
 * icon, a subtitle and a checkmark, and ModelItemLoading items get a loading indicator row.
 * Selection state lives in the AddToListViewModel, not in the adapter: rows read it through
 * isIdSelected and change it through toggleId, keyed by list id together with the isPublic flag.
 * Lists that already contain the film are shown disabled with the film's position instead of being
 * selectable.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.SharePolicy
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemEmptyBinding
import com.zalsanex.zalsanex.databinding.ItemListTitleRowBinding
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.fragments.lists.AddToListViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.util.BasicListAdapter

class ListTitlesListAdapter(
    private val selectedItemsViewModel: AddToListViewModel,
    private val isPublic: Boolean,
    private val filmSummaryId: String,
) : BasicListAdapter<ModelItem<ListSummary>>() {

    companion object {
        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder; any other
         * item kind gets -1 and ends up in the empty row.
         */
        const val VALUE = 0
        const val LOADING = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A type other than VALUE or LOADING, such as the -1 from getItemViewType, inflates an
        // empty row, so unknown items still get a holder.
        return when (viewType) {
            VALUE -> ListTitleRowViewHolder(ItemListTitleRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            LOADING -> ViewHolder(ItemLoadingIndicatorBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> ViewHolder(ItemEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (item) {
            is ModelItemValue -> {
                // The cast relies on getItemViewType having mapped every ModelItemValue to VALUE,
                // which onCreateViewHolder pairs with ListTitleRowViewHolder.
                holder as ListTitleRowViewHolder

                holder.binding.titleView.text = item.value.name

                // Show the share policy only for unpublished lists with a known policy
                if ((item.value.sharePolicy !is SharePolicy.Unknown) && !item.value.published) {
                    holder.binding.sharePolicyIcon.visibility = View.VISIBLE

                    // Only You and Friends have their own icons; every other known policy falls
                    // back to the link icon.
                    val iconRes = when (item.value.sharePolicy) {
                        SharePolicy.You -> R.drawable.ic_share_private_small
                        SharePolicy.Friends -> R.drawable.ic_share_friends_small
                        else -> R.drawable.ic_share_link_small
                    }

                    holder.binding.sharePolicyIcon.setImageResource(iconRes)
                } else {
                    // Hidden explicitly so a recycled holder does not keep the icon from a list
                    // bound earlier.
                    holder.binding.sharePolicyIcon.visibility = View.GONE
                }

                // Looks for this film among the list's entries of note; a null entriesOfNote
                // counts as empty, so such a list is treated as not holding the film.
                val entryOfNote = item.value.entriesOfNote.orEmpty().find {
                    it.filmId == filmSummaryId
                }

                // A non-negative rank means the film is already in the list; rank is zero-based,
                // so rank 0 in a list of 12 films gives a subtitle built from "1" and "12".
                if (entryOfNote != null && entryOfNote.rank >= 0) {
                    holder.binding.titleView.isEnabled = false
                    holder.binding.subtitleView.text =
                        holder.itemView.context.getString(R.string.selected_list_subtitle_label,
                            UIUtils.numberFormatter().format(entryOfNote.rank + 1),
                            UIUtils.numberFormatter().format(item.value.filmCount)
                        )

                    holder.binding.checkmark.visibility = View.INVISIBLE
                    // Clearing the listener and disabling the row stop a recycled holder from
                    // toggling selection for a list that already holds the film.
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.isEnabled = false
                } else {
                    holder.binding.titleView.isEnabled = true
                    // The second argument is the plural suffix: a filmCount of 1 passes an empty
                    // string, while 0 or 5 pass "s".
                    holder.binding.subtitleView.text = holder.itemView.context.getString(R.string.unselected_list_subtitle_label,
                        UIUtils.numberFormatter().format(item.value.filmCount),
                        if (item.value.filmCount == 1) "" else "s"
                    )

                    // The checkmark is read back from the view model on every bind, so the
                    // selection survives scrolling and rebinding.
                    holder.binding.checkmark.visibility = if (selectedItemsViewModel.isIdSelected(item.value.id, isPublic)) View.VISIBLE else View.INVISIBLE

                    holder.itemView.isEnabled = true
                    holder.itemView.setOnClickListener {
                        selectedItemsViewModel.toggleId(item.value.id, isPublic)
                        // Rebinds only this row, so its checkmark is redrawn from the toggled view
                        // model state.
                        notifyItemChanged(position)
                    }
                }
            }
            else -> {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ModelItemValue<*> -> VALUE
            is ModelItemLoading<*> -> LOADING
            else -> -1
        }
    }

    /**
     * Value rows use the hash of the list id, so the same list keeps the same id across updates;
     * other items fall back to their own hashCode.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return when (item) {
            is ModelItemValue -> item.value.id.hashCode().toLong()
            else -> item.hashCode().toLong()
        }
    }

    /**
     * Plain holder for loading and empty rows, which onBindViewHolder leaves untouched.
     */
    private class ViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    private class ListTitleRowViewHolder(val binding: ItemListTitleRowBinding) : RecyclerView.ViewHolder(binding.root)
}
