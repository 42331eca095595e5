/*
 * Shows a paged list in a RecyclerView and fetches pages through a Requester, leaving subclasses
 * to turn each response into adapter rows. onCreate reads the requester and the paging flag from
 * the arguments and builds the adapter. onCreateView wires up the list, swipe-to-refresh and empty
 * view, and loads the first page if the adapter is empty. loadData keeps at most one request
 * running in lifecycleScope. Code here only ever clears nextCursor, so paging continues only if
 * handleResponseBody sets it.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.Requester
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirstOrNull

/**
 * A paged list of T responses from the Requester in the "ARG_REQUESTER" argument, shown through
 * adapter A. Each page goes to handleResponseBody; "multiPageData" loads further pages while
 * scrolling.
 */
abstract class AbstractSummariesListFragment<T : Any, A : RecyclerView.Adapter<*>> : AbstractZalsanexFragment() {

    protected var requester: Requester<T>? = null
    protected var datasetId: String? = null
    protected var adapter: A? = null
    protected var recyclerView: RecyclerView? = null
    protected var swiperefresh: SwipeRefreshLayout? = null
    private var emptyView: View? = null

    /** The cursor of the next page; null once the last page has arrived. */
    @JvmField
    protected var nextCursor: String? = null
    protected var multiPage = false

    /** Stop loading pages once the adapter holds this many rows; 0 means no limit. */
    @JvmField
    protected var maxItems = 0

    private var loadJob: Job? = null

    abstract fun createAdapter(): A
    abstract suspend fun handleResponseBody(body: T?)

    open fun noResultsTitle(): Int = R.string.no_results
    open fun linearLayoutOrientation(): Int = RecyclerView.VERTICAL

    open fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.fragment_summaries_list, container, false)

    fun setMaxItems(count: Int) {
        maxItems = count
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A requester that is already set is kept. The argument is read only when the field is
        // null, and a value of the wrong type yields null through as?.
        if (requester == null) requester = arguments?.getSerializable(ARG_REQUESTER) as? Requester<T>
        multiPage = arguments?.getBoolean("multiPageData", false) ?: false
        adapter = createAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflateView(inflater, container)
        // The inflated root may itself be the list, or it may contain the list under either id. If
        // nothing matches, list is null and every later list call is skipped.
        val list = root as? RecyclerView ?: root.findViewById(R.id.list_view) ?: root.findViewById<RecyclerView>(R.id.listView)
        val layoutManager = LinearLayoutManager(context, linearLayoutOrientation(), false)
        list?.layoutManager = layoutManager
        list?.adapter = adapter
        list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val count = adapter?.itemCount ?: 0
                val cursor = nextCursor
                // For example, with 20 rows, a cursor present and maxItems 0, scrolling until
                // position 19 is visible starts a load. While that job is active, further scroll
                // events do nothing.
                if (multiPage && cursor != null && loadJob?.isActive != true &&
                    (maxItems == 0 || count < maxItems) &&
                    layoutManager.findLastVisibleItemPosition() >= count - 1) {
                    loadData(cursor)
                }
            }
        })
        recyclerView = list
        swiperefresh = (root as? SwipeRefreshLayout ?: root.findViewById(R.id.swiperefresh))?.apply {
            setOnRefreshListener { reloadData() }
        }
        emptyView = root.findViewById<View>(R.id.empty_view)
        // The adapter is created in onCreate and survives view recreation, so a rebuilt view that
        // still has rows does not repeat the first request.
        if (adapter?.itemCount == 0) loadData(null)
        return root
    }

    override fun onDestroyView() {
        // A running loadJob lives in the fragment's lifecycleScope and can outlast the view. Once
        // these references are cleared, its safe calls touch only nulls.
        recyclerView = null
        swiperefresh = null
        emptyView = null
        super.onDestroyView()
    }

    /**
     * Requests the page at cursor (null for the first) and hands the body to handleResponseBody;
     * a failed request ends the refresh and leaves the list as it was.
     */
    open fun loadData(cursor: String?) {
        val requester = requester ?: return
        // Cancelling the previous job lets a refresh replace a page load that is still in flight.
        // The cancelled load never hands its body to handleResponseBody.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            val body = try {
                // awaitFirstOrNull gives null when the observable completes without emitting, and
                // that null still reaches handleResponseBody.
                requester.getObservableRequest(cursor).awaitFirstOrNull()
            } catch (e: Exception) {
                swiperefresh?.isRefreshing = false
                return@launch
            }
            swiperefresh?.isRefreshing = false
            handleResponseBody(body)
            // Visibility is chosen only after the subclass has updated the adapter, so it reflects
            // the rows from this response.
            if (adapter?.itemCount == 0) showEmpty() else showList()
        }
    }

    /** Loads the first page again, with paging reset. */
    open fun reloadData() {
        nextCursor = null
        // Resetting maxItems to 0 means a limit set through setMaxItems does not survive a
        // pull-to-refresh.
        maxItems = 0
        loadData(null)
    }

    open fun showList() {
        recyclerView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    open fun showEmpty() {
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    companion object {
        const val ARG_REQUESTER = "ARG_REQUESTER"
    }
}
