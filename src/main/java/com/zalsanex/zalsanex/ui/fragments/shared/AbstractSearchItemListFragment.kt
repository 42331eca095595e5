/*
 * Base class for fragments that list search results in a vertical list. It inflates a search-list
 * layout, hides the loading spinner at first and pads the list by the bottom window inset. The
 * host context must be a ZalsanexListener, which is held from onAttach until onDetach. Responses
 * arrive through onNext, which appends the items to the adapter, records the next cursor and shows
 * either the list or the empty state. onError reports the failure to the parent fragment or the
 * activity, and both paths stop the spinner.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.SearchResponse
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.interaction.ZalsanexListener
import com.zalsanex.zalsanex.ui.item.SearchItemRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

abstract class AbstractSearchItemListFragment : AbstractListFragment<SearchResponse, SearchItemRecyclerViewAdapter>() {
    protected var selectionListener: ZalsanexListener? = null
    lateinit var loadingSpinner: ZalsanexSpinner

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // This decoration is empty, so it adds no spacing or drawing between rows.
        return object : RecyclerView.ItemDecoration() {
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = inflater.inflate(R.layout.fragment_search_list, container, false)

        loadingSpinner = root.findViewById<ZalsanexSpinner>(R.id.loading_spinner)!!
        loadingSpinner.visibility = View.GONE

        // Keep the list clear of the bottom system window inset
        val listView = root.findViewById<View>(R.id.listView)!!
        // The new bottom padding is the initial bottom padding plus the bottom system inset; for
        // example, 8 px of padding and a 48 px inset give 56 px.
        listView.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(initialPadding.left, initialPadding.top, initialPadding.right, initialPadding.bottom + windowInsets.systemWindowInsetBottom)
        }

        return root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ZalsanexListener) {
            selectionListener = context
        } else {
            // Hosts must implement ZalsanexListener; attaching anywhere else fails at once
            // rather than at the first selection.
            throw RuntimeException("$context must implement ZalsanexListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The field is cleared so that the fragment keeps no reference to the host after
        // detaching.
        selectionListener = null
    }

    /**
     * onNext calls this hook only for responses that have items, after those items are in the
     * adapter; by default it does nothing.
     */
    open fun searchDidFindItems(searchResponse: SearchResponse) {}

    /**
     * The parent fragment is told of the error if it is an AbstractZalsanexFragment; the activity
     * is tried only when that fails, and only if it is an AbstractZalsanexActivity.
     */
    override fun onError(e: Throwable) {
        (this.parentFragment as? AbstractZalsanexFragment)?.childFragmentReceivedApiError() ?: (this.activity as? AbstractZalsanexActivity)?.childFragmentReceivedApiError()
        loadingSpinner.stop()
    }

    override fun onNext(t: SearchResponse) {
        // This is called first, for every response, whether or not the response holds any items.
        completeCall()

        val recyclerViewAdapter = adapter
        if (t.items.isNotEmpty()) {
            val searchItems = t.items
            // The cursor changes only for a non-empty response, so an empty response keeps the
            // previous cursor.
            nextCursor = t.next
            // The inserted range starts at the old count; with 20 items shown and 10 new ones,
            // notifyItemRangeInserted(20, 10) is called.
            val initialCount = recyclerViewAdapter!!.itemCount
            recyclerViewAdapter.addSearchItems(searchItems)
            recyclerViewAdapter.notifyItemRangeInserted(initialCount, searchItems.size)
            // When the list is not multi-page, maxItems is set to the adapter's count after this
            // batch.
            if (!multiPage || searchItems.isEmpty()) {
                maxItems = recyclerViewAdapter.itemCount
            }
            searchDidFindItems(t)
        }

        // The choice between list and empty state depends on the adapter's contents, not on this
        // response, so an empty later page still leaves the earlier items showing.
        if (adapter?.hasItems()!!) {
            showList()
        } else {
            showEmpty()
        }
        loadingSpinner.stop()
    }
}
