/*
 * Lists stored search terms in a RecyclerView beneath one "Recent searches" header row and labels
 * each term with its result type. Position 0 is the header, and position n maps to searchTerms[n -
 * 1]; getItemCount, getItemId, onBindViewHolder and the swipe deletion path all rely on this
 * offset. Taps on rows and on the header go to the listener. A swipe deletes the term through the
 * view model, and the adapter does not change searchTerms itself.
 */
package com.zalsanex.zalsanex.ui.fragments.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.SearchResultType
import com.zalsanex.zalsanex.databinding.ItemSearchTermBinding
import com.zalsanex.zalsanex.databinding.ItemTextHeaderWithoutDividerBinding
import com.zalsanex.zalsanex.room.SearchTerm
import com.zalsanex.zalsanex.room.SearchTermViewModel

class SearchItemAdapter(viewModel: SearchTermViewModel, private val listener: SearchItemAdapterListener, private val showTerms: Boolean = true) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnSwipeListener {
    private val viewModel: SearchTermViewModel

    /**
     * The caller sets this list. Assigning it does not notify the RecyclerView, so the caller must
     * make a notify call after each change.
     */
    var searchTerms: List<SearchTerm> = emptyList()

    init {
        this.viewModel = viewModel
    }

    inner class HeaderViewHolder(val binding: ItemTextHeaderWithoutDividerBinding) : RecyclerView.ViewHolder(binding.root), PreventSwipe {

        internal val titleView: TextView

        init {
            titleView = binding.leftLabel
        }
    }

    inner class ItemViewHolder(val binding: ItemSearchTermBinding) : RecyclerView.ViewHolder(binding.root) {

        internal val searchTermTextView: TextView
        internal val searchTermTypeTextView: TextView

        internal val searchTermTypeContainer: View

        init {
            searchTermTextView = binding.searchTerm
            searchTermTypeTextView = binding.searchTermType
            searchTermTypeContainer = binding.searchTermTypeContainer
        }
    }

    /**
     * The viewType comes from getItemViewType: HEADER inflates the header layout, and any other
     * value inflates the term row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == HEADER) {
            HeaderViewHolder(ItemTextHeaderWithoutDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            ItemViewHolder(ItemSearchTermBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    /**
     * For example, 3 terms give 4 rows. An empty list gives 0 rows, so the header is not shown on
     * its own.
     */
    override fun getItemCount(): Int {
        // One extra row for the header when there are any terms
        if (searchTerms.count() > 0) {
            return searchTerms.count() + 1
        }
        return 0
    }

    /**
     * The position is an adapter position, so one is subtracted to skip the header. Callers must
     * pass a position of at least 1.
     */
    private fun delete(position: Int) {
        val searchTerm = searchTerms[position - 1]
        viewModel.delete(searchTerm)
    }

    /**
     * The term is removed only through the view model. Its row stays until searchTerms is replaced
     * and the adapter is notified.
     */
    override fun swipedPosition(position: Int) {
        delete(position)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) HEADER else ITEM
    }

    /**
     * The header always gets ID 1. Each term row XORs the hash codes of the term text and the
     * stored type, so getItemId(2) uses searchTerms[1].
     */
    override fun getItemId(position: Int): Long {
        if (position == 0) {
            return 1
        }

        val searchTerm = searchTerms[position - 1]

        return (searchTerm.term.hashCode() xor searchTerm.searchResultType.hashCode()).toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ItemViewHolder) {
            val searchTerm = searchTerms[position - 1]
            holder.searchTermTextView.text = searchTerm.term

            // A null conversion result falls into the "All" label below.
            val type = with(searchTerm) { searchResultType.toSearchResultType() }
            val typeText = when (type) {
                SearchResultType.ContributorSearchItem -> {
                    "Cast, Crew or Studios"
                }
                null -> {
                    "All"
                }
                SearchResultType.FilmSearchItem -> {
                    "Films"
                }
                SearchResultType.ListSearchItem -> {
                    "Lists"
                }
                SearchResultType.MemberSearchItem -> {
                    "Members or HQs"
                }
                SearchResultType.ReviewSearchItem -> {
                    "Reviews"
                }
                SearchResultType.TagSearchItem -> {
                    "Tags"
                }
                SearchResultType.StorySearchItem -> {
                    "Stories"
                }
                SearchResultType.PodcastSearchItem -> {
                    "Podcast episodes"
                }
                SearchResultType.ArticleSearchItem -> {
                    "Journal articles"
                }
                is SearchResultType.Unknown -> {
                    // error throws IllegalStateException, so binding a term whose type is
                    // unrecognised stops the bind instead of showing a label.
                    error("Tried to bind a view holder to an unknown SearchResultType: ${type.value}")
                }
            }

            holder.searchTermTypeTextView.text = typeText

            // showTerms defaults to true. Setting it to false hides the whole type container, not
            // just the text.
            if (showTerms) {
                holder.searchTermTypeContainer.visibility = View.VISIBLE
            }
            else {
                holder.searchTermTypeContainer.visibility = View.GONE
            }

            // The click listener is set again on every bind, so a recycled holder always searches
            // for the term it currently shows.
            holder.itemView.setOnClickListener {
                listener.performSearch(searchTerm)
            }
        }
        else if (holder is HeaderViewHolder) {
            holder.titleView.text = "Recent searches"
            holder.itemView.setOnClickListener { listener.tappedRecentSearches() }
        }
    }

    companion object {
        /**
         * These view type codes only need to differ from each other.
         */
        private const val HEADER = 1
        private const val ITEM = 2
    }
}
