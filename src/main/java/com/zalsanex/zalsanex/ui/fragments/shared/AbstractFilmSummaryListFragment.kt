/*
 * Base for lists of film summaries that receive pages through AbstractListFragment and show them
 * in a FilmSummaryRecyclerViewAdapter, as a list or as a grid depending on listView. The adapter
 * is tied to a FilmsDataset, which createAdapter activates in FilmsDatasetManager and onDestroy
 * resigns, and the dataset supplies the next-page cursor. Each response arrives in onNext, which
 * updates the cursor and the adapter or passes a failed status code up to the parent fragment or
 * activity. While the fragment is attached, a local broadcast about changed film relationships
 * rebinds every row.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.services.om.FilmsResponse
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.ui.activities.PopularActivity
import com.zalsanex.zalsanex.ui.activities.film.FilmsActivity
import com.zalsanex.zalsanex.ui.activities.film.FilmsDataset
import com.zalsanex.zalsanex.ui.activities.film.FilmsDatasetManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.item.FilmSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter

import retrofit2.Response

/**
 * A fragment representing a list of Films.
 */
abstract class AbstractFilmSummaryListFragment : AbstractListFragment<Response<FilmsResponse>, FilmSummaryRecyclerViewAdapter>() {

    /**
     * Set only by createAdapter; until then nextCursor returns null.
     */
    private var dataset: FilmsDataset? = null

    var swiperefresh: SwipeRefreshLayout? = null

    protected var selectionListener: FilmSelectionListener? = null

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView: View
        if (listView) {
            rootView = inflater.inflate(R.layout.fragment_films_list, container, false)
            // The list becomes tappable as a whole only when it is shown inside PopularActivity
            // with ARG_POPULAR_THIS_WEEK set, and a tap opens the full films screen.
            if (activity != null && activity is PopularActivity) {
                val args = arguments
                if (args != null && args.getBoolean("ARG_POPULAR_THIS_WEEK")) {
                    rootView.setOnClickListener { view ->
                        val intent = Intent(activity?.applicationContext, FilmsActivity::class.java)

                        // The sort rows are disabled so that the opened screen keeps the
                        // popularity-this-week sort set on the request builder below.
                        val disabledFilters: List<FilterRecyclerViewAdapter.FilterRow> = ArrayList()
                        (disabledFilters as java.util.ArrayList<FilterRecyclerViewAdapter.FilterRow>).add(FilterRecyclerViewAdapter.FilterRow.Sort)
                        disabledFilters.add(FilterRecyclerViewAdapter.FilterRow.SortByPopularity)
                        intent.putExtra("ARG_DISABLED_FILTERS", disabledFilters)

                        val requestBuilder = FilmsRequestBuilder()
                        requestBuilder.sort = PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularityThisWeek)
                        intent.putExtra("ARG_FILMS_REQUEST_BUILDER", requestBuilder)

                        openActivity(intent, false)
                    }
                }
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_films_grid, container, false)
            // Pull-to-refresh exists only in grid mode. The reload is posted to the message loop,
            // and the spinner is stopped after the reload starts.
            swiperefresh = rootView.findViewById(R.id.swiperefresh)
            swiperefresh?.let {
                it.setOnRefreshListener {
                    val runnable = Runnable {
                        reloadData()

                        swiperefresh?.setRefreshing(false)
                    }

                    Handler().post(runnable)
                }
            }
        }
        return rootView
    }

    private fun reloadData() {
        // Clearing the items and the cursor makes loadData(null) fetch from the first page instead
        // of appending after the old last page.
        val adapter = adapter
        adapter?.clear()
        setNextCursor(null)
        showLoading()
        loadData(null)
    }

    override fun createAdapter(): FilmSummaryRecyclerViewAdapter {

        // An id the fragment already holds is reused, so it keeps the same dataset; a fresh id is
        // taken from the manager only when none is held.
        var datasetId = datasetId
        if (datasetId == null) {
            datasetId = FilmsDatasetManager.instance.generateID()
        }
        this.datasetId = datasetId
        dataset = FilmsDatasetManager.instance.activateDatasetWithId(datasetId)

        // List rows never fade watched films. Grid rows fade them only when ARG_FADE_WATCH_ENABLED
        // is true, and a missing argument counts as false.
        return if (listView) {
            FilmSummaryRecyclerViewAdapter(ArrayList(), R.layout.item_films_list,
                    arguments?.getString("ARG_MEMBER_RELATIONSHIP_ID"), false)
        } else {
            FilmSummaryRecyclerViewAdapter(ArrayList(), R.layout.item_films_grid,
                    arguments?.getString("ARG_MEMBER_RELATIONSHIP_ID"), arguments?.getBoolean("ARG_FADE_WATCH_ENABLED")?: false)
        }
    }

    override fun loadingStarted() {
    }

    override fun loadingCompleted() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FilmSelectionListener; otherwise attaching throws.
        if (context is FilmSelectionListener) {
            selectionListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement FilmSelectionListener")
        }

        // The receiver is registered here and unregistered in onDetach, so relationship updates
        // are handled only while the fragment is attached.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("ACTION_FILM_RELATIONSHIP_UPDATED"))
    }

    override fun onDetach() {
        super.onDetach()
        selectionListener = null

        val context = context
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the dataset that createAdapter activated under the same id.
        if (datasetId != null) {
            FilmsDatasetManager.instance.resignDatasetWithId(datasetId!!)
        }
    }

    override fun nextCursor(): String? {
        return dataset?.nextCursor
    }

    override fun onNext(t: Response<FilmsResponse>) {
        // completeCall runs first, whatever the status code turns out to be.
        completeCall()

        val code = t.code()
        val response = t.body()
        val adapter = adapter

        if (code == 200) {
            if (response == null || response.items == null || response.items!!.isEmpty()) {
                // An empty page when rows are already shown means the end of the list was reached;
                // only an empty first page shows the empty state.
                if (adapter!!.hasItems()) {
                    // The list has content and end has been reached
                } else {
                    showEmpty()
                }
            } else {

                val filmSummaries = response.items
                val cursor = response.next
                // A missing cursor is stored as null; otherwise its jsonValue string is kept for
                // the next request.
                if (cursor == null) {
                    setNextCursor(null)
                } else {
                    setNextCursor(cursor.jsonValue)
                }

                adapter!!.notifyItemRangeInserted(adapter.itemCount, filmSummaries!!.size)

                // For a single-page list, maxItems is fixed at the current item count.
                if (!multiPage || filmSummaries.isEmpty()) {
                    maxItems = adapter.itemCount
                }

                showList()
            }
        } else {
            // A failed status code goes to the parent fragment if it is an
            // AbstractZalsanexFragment, and otherwise to an AbstractZalsanexActivity host; with
            // neither, nothing is done. PopularFilmsListFragment, for example, replaces its
            // children with an error screen.
            val parentFragment = parentFragment
            val activity = activity
            if (parentFragment != null && parentFragment is AbstractZalsanexFragment) {
                parentFragment.childFragmentReceivedApiError(code)
            } else if (activity != null && activity is AbstractZalsanexActivity) {
                activity.childFragmentReceivedApiError()
            }
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The rows read their relationships when bound, so a rebind shows the update.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun noResultsTitle(): Int {
        return R.string.no_films
    }


}
