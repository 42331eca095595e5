/*
 * Shows a list of list summaries, each as a value row or a loading row, and lets the user choose
 * which lists a film is added to. getItemViewType maps each ModelItem to VALUE or LOADING,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder fills only value rows.
 * Selection state lives in the shared AddToListViewModel, keyed by list id and the isPublic flag.
 * The adapter reads that state on bind, writes it on click, then rebinds the tapped row.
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
import com.zalsanex.zalsanex.ui.activities.list.AddToListViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.util.BasicListAdapter

// region List Titles
class ListTitlesRecyclerViewAdapter(
        private val selectedItemsViewModel: AddToListViewModel,
        private val isPublic: Boolean,
        private val filmSummaryId: String,
): BasicListAdapter<ModelItem<ListSummary>>() {

    /**
     * Any item that is neither a value nor loading gets -1, which onCreateViewHolder inflates as
     * an empty row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ModelItemValue -> VALUE
            is ModelItemLoading -> LOADING
            else -> -1
        }
    }

    /**
     * Value rows hash the list id, so a summary keeps its id when its other fields change; other
     * items fall back to their own hash.
     */
    override fun getItemId(position: Int): Long {
        return when (val item = getItem(position)) {
            is ModelItemValue -> item.value.id.hashCode().toLong()
            else -> item.hashCode().toLong()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VALUE -> ListTitleRowViewHolder(ItemListTitleRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            // Loading and unknown rows share the plain ViewHolder because onBindViewHolder leaves
            // them untouched.
            LOADING -> ViewHolder(ItemLoadingIndicatorBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> ViewHolder(ItemEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is ModelItemValue -> {
                // The cast holds because onCreateViewHolder gives a ListTitleRowViewHolder only to
                // VALUE items.
                with(holder as ListTitleRowViewHolder) {
                    binding.titleView.text = item.value.name
                    // The icon shows only for an unpublished list with a known policy; a published
                    // list or an Unknown policy hides it.
                    val sharePolicy = if (item.value.sharePolicy !is SharePolicy.Unknown && !item.value.published) item.value.sharePolicy else null
                    if (sharePolicy != null) {
                        binding.sharePolicyIcon.visibility = View.VISIBLE
                        // Any policy other than You or Friends gets the link icon.
                        val iconID = when (sharePolicy) {
                            SharePolicy.You -> R.drawable.ic_share_private_small
                            SharePolicy.Friends -> R.drawable.ic_share_friends_small
                            else -> R.drawable.ic_share_link_small
                        }
                        binding.sharePolicyIcon.setImageResource(iconID)
                    } else {
                        binding.sharePolicyIcon.visibility = View.GONE
                    }
                    // A film already in this list shows its rank and cannot be toggled
                    val currentPosition = item.value.entriesOfNote.orEmpty().find { it.filmId == filmSummaryId }
                    // A negative rank counts as not in the list. Example: rank 0 in a list of 12
                    // films shows 1 and 12.
                    if (currentPosition != null && currentPosition.rank >= 0) {
                        binding.titleView.isEnabled = false
                        binding.subtitleView.text = holder.itemView.context.getString(R.string.selected_list_subtitle_label, UIUtils.numberFormatter().format(currentPosition.rank + 1), UIUtils.numberFormatter().format(item.value.filmCount))
                        binding.checkmark.visibility = View.INVISIBLE
                        // Rows are recycled, so each property set here is reset in the other
                        // branch, including the click listener.
                        holder.itemView.setOnClickListener(null)
                        holder.itemView.isEnabled = false
                    } else {
                        binding.titleView.isEnabled = true
                        // The last argument is empty for exactly one film and "s" otherwise; for
                        // example, 3 films passes "s".
                        binding.subtitleView.text = holder.itemView.context.getString(R.string.unselected_list_subtitle_label, UIUtils.numberFormatter().format(item.value.filmCount), if (item.value.filmCount == 1) "" else "s")
                        binding.checkmark.visibility = if (selectedItemsViewModel.isIdSelected(item.value.id, isPublic)) View.VISIBLE else View.INVISIBLE
                        holder.itemView.isEnabled = true
                        holder.itemView.setOnClickListener {
                            selectedItemsViewModel.toggleId(item.value.id, isPublic)
                            // Rebinding makes the row read isIdSelected again, which shows or
                            // hides the checkmark.
                            notifyItemChanged(position)
                        }
                    }
                }
            }
            else -> Unit
        }
    }

    companion object {

        const val VALUE = 0

        const val LOADING = 1

    }

    private class ListTitleRowViewHolder(val binding: ItemListTitleRowBinding): RecyclerView.ViewHolder(binding.root)

    private class ViewHolder(binding: ViewBinding): RecyclerView.ViewHolder(binding.root)

}
// endregion
