/*
 * Shows a horizontal poster carousel that snaps to one film at a time, with one subclass for each
 * kind of paginated film response. The host passes a serialized requester and a dataset id through
 * the fragment arguments. onCreate reads them, createAdapter activates that dataset in
 * FilmsDatasetManager, and onDestroy resigns it, so the id must stay set for the fragment's whole
 * life. onStart attaches the snap helper and, only once, scrolls to the activity's position and
 * installs a listener that reports the resting film. Each response handler stores the next cursor,
 * fixes maxItems for single-page use and shows the list.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse.FilmContributionsResponse
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse.FilmsResponse
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse.ListEntriesResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.ui.activities.film.FilmsCarouselActivity
import com.zalsanex.zalsanex.ui.activities.film.FilmsDataset
import com.zalsanex.zalsanex.ui.activities.film.FilmsDatasetManager
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractSummariesListFragment
import com.zalsanex.zalsanex.ui.interaction.CarouselScrolledToPositionListener
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.item.FilmCarouselRecyclerViewAdapter

abstract class FilmCarouselPosterFragment<T : AbstractPaginatedResponse<*>> : AbstractSummariesListFragment<T, FilmCarouselRecyclerViewAdapter>() {
    /**
     * Guards the once-only part of onStart, because onStart runs again each time the fragment
     * returns to the foreground; without it every restart would add another scroll listener and
     * report each stop several times.
     */
    private var adapterSet = false
    /**
     * Makes the list settle with one poster aligned after a fling or drag.
     */
    private val snapHelper = PagerSnapHelper()
    /**
     * Receives the film and its adapter position each time scrolling comes to rest; while null,
     * nothing is reported.
     */
    var listener: CarouselScrolledToPositionListener? = null

    // The poster list, for the host activity to read and scroll.
    val posterRecyclerView: RecyclerView? get() = recyclerView
    /**
     * Stays null until createAdapter activates the dataset for datasetId.
     */
    var dataset: FilmsDataset? = null
    /**
     * Lets Contributions and ListEntries scroll to the activity's position only for the first
     * response that yields items, so later pages leave the user's scroll alone.
     */
    var initialScrollDone = false

    override fun linearLayoutOrientation(): Int {
        return LinearLayoutManager.HORIZONTAL
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_carousel_posters, container, false)
    }

    /**
     * datasetId must already have been read in onCreate, or the !! throws. The host activity must
     * implement FilmSelectionListener, or the cast fails. The adapter starts with an empty list.
     */
    override fun createAdapter(): FilmCarouselRecyclerViewAdapter {
        // Activate a relevant data set in FilmsDatasetManager
        dataset = FilmsDatasetManager.instance.activateDatasetWithId(this@FilmCarouselPosterFragment.datasetId!!)
        return FilmCarouselRecyclerViewAdapter(this@FilmCarouselPosterFragment, activity as FilmSelectionListener, ArrayList())
    }

    /**
     * The requester and dataset id are read before super.onCreate, so they are set before the base
     * class's creation steps run; when there are no arguments, neither is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (arguments != null) {
            this@FilmCarouselPosterFragment.requester = requireArguments().getSerializable(ARG_REQUESTER) as Requester<T>
            datasetId = arguments?.getString(ARG_DATASET_ID);
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Resigns the same dataset id that createAdapter activated.
     */
    override fun onDestroy() {
        super.onDestroy()
        FilmsDatasetManager.instance.resignDatasetWithId(datasetId!!)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the helper is attached to whichever RecyclerView is current.
        snapHelper.attachToRecyclerView(recyclerView)
        snapHelper.findSnapView(recyclerView?.layoutManager)
        if (adapter != null && !adapterSet) {
            if (adapter!!.hasItems()) {
                // Falls back to position 0 when the host is not a FilmsCarouselActivity. If the
                // adapter has no items yet, no scroll happens here, and Contributions and
                // ListEntries scroll after their first load instead.
                val position = (activity as? FilmsCarouselActivity<*, *>)?.position ?: 0
                recyclerView?.scrollToPosition(position)
            }
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Reacting only to the idle state means a fling is reported once, where it
                    // stops, and not frame by frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (listener != null && adapter != null) {
                            val firstItemVisible = (recyclerView.layoutManager as? LinearLayoutManager)
                                ?.findFirstCompletelyVisibleItemPosition()
                            // NO_POSITION means no poster is fully on screen, for example when two
                            // posters are each half shown; nothing is reported in that case.
                            if (firstItemVisible == null || firstItemVisible == RecyclerView.NO_POSITION) {
                                return
                            }
                            // A fully visible film within the adapter's range is reported to the
                            // listener with its position.
                            if (firstItemVisible < adapter!!.itemCount) {
                                (adapter!!.items[firstItemVisible] as? ModelItemValue<FilmSummary>)?.let {
                                    listener?.carouselScrolledTo(it.value, firstItemVisible)
                                }
                            }
                        }
                    }
                }
            })
            adapterSet = true
        }
    }

    /**
     * Uses film summaries directly and, unlike the other two, does not scroll to the activity's
     * position after loading.
     */
    class Films : FilmCarouselPosterFragment<FilmsResponse>() {

        /**
         * A null body or an empty item list leaves the cursor, maxItems and the list untouched.
         */
        override suspend fun handleResponseBody(body: FilmsResponse?) {
            val adapter = this.adapter
            if (body != null && body.items != null && body.items.isNotEmpty()) {
                val filmSummaries = body.items
                // Keeps the cursor that the next page request needs.
                nextCursor = body.next
                if (!multiPage || filmSummaries.isEmpty()) {
                    // When the fragment is single-page, maxItems is fixed at the adapter's current
                    // count; a null adapter throws here.
                    maxItems = adapter?.getItemCount()!!
                }
                showList()
            }
        }
    }

    /**
     * Maps each contribution to its film and then follows the same steps as Films, plus a one-time
     * scroll.
     */
    class Contributions : FilmCarouselPosterFragment<FilmContributionsResponse>() {

        override suspend fun handleResponseBody(body: FilmContributionsResponse?) {
            val adapter = this.adapter
            if (body != null && body.items != null && body.items.isNullOrEmpty() == false) {
                val filmSummaries = body.items?.map { it.film }.orEmpty()
                nextCursor = body.next
                if (!multiPage || filmSummaries.isEmpty()) {
                    maxItems = adapter?.getItemCount()!!
                }
                showList()
                // For example, with activity position 5, the first non-empty page scrolls to
                // poster 5; later pages skip this because initialScrollDone is true. The host must
                // be a FilmsCarouselActivity, or the cast throws.
                if (adapter!!.hasItems() && !initialScrollDone) {
                    recyclerView?.scrollToPosition((activity as FilmsCarouselActivity<*, *>).position)
                    initialScrollDone = true
                }
            }
        }
    }

    /**
     * Maps each list entry to its film and otherwise matches Contributions, including the one-time
     * scroll.
     */
    class ListEntries : FilmCarouselPosterFragment<ListEntriesResponse>() {

        override suspend fun handleResponseBody(body: ListEntriesResponse?) {
            val adapter = this.adapter
            if (body != null && body.items != null && body.items.isNullOrEmpty() == false) {
                val filmSummaries = body.items?.map { it.film }.orEmpty()
                nextCursor = body.next
                if (!multiPage || filmSummaries.isEmpty()) {
                    maxItems = adapter?.getItemCount()!!
                }
                showList()
                if (adapter!!.hasItems() && !initialScrollDone) {
                    recyclerView?.scrollToPosition((activity as FilmsCarouselActivity<*, *>).position)
                    initialScrollDone = true
                }
            }
        }
    }

    /**
     * Keys for the argument bundle that the factories below fill and onCreate reads.
     */
    companion object {
        private const val ARG_NEXT_CURSOR = "ARG_NEXT_CURSOR"
        const val ARG_REQUESTER = "ARG_REQUESTER"
        const val ARG_DATASET_ID = "ARG_DATASET_ID"
        const val ARG_VISIBLE_ITEM_POSITION = "ARG_VISIBLE_ITEM_POSITION"

        /**
         * The requester, dataset id and cursor are written only when requester is non-null;
         * otherwise the fragment gets an empty bundle.
         */
        fun newFilmsInstance(
            requester: Requester<FilmsResponse>?,
            datasetID: String,
            nextCursor: String?,
        ): FilmCarouselPosterFragment<FilmsResponse> {
            val films: FilmCarouselPosterFragment<FilmsResponse> = Films()
            val args = Bundle()
            if (requester != null) {
                args.putSerializable(ARG_REQUESTER, requester)
                args.putString(ARG_DATASET_ID, datasetID)
                args.putString(ARG_NEXT_CURSOR, nextCursor)
            }
            films.arguments = args
            return films
        }

        /**
         * Builds a Contributions fragment, filling the arguments the same way as newFilmsInstance.
         */
        fun newContributionEntriesInstance(
            requester: Requester<FilmContributionsResponse>?,
            datasetID: String,
            nextCursor: String?,
        ): FilmCarouselPosterFragment<FilmContributionsResponse> {
            val contributions: FilmCarouselPosterFragment<FilmContributionsResponse> =
                Contributions()
            val args = Bundle()
            if (requester != null) {
                args.putSerializable(ARG_REQUESTER, requester)
                args.putString(ARG_DATASET_ID, datasetID)
                args.putString(ARG_NEXT_CURSOR, nextCursor)
            }
            contributions.arguments = args
            return contributions
        }

        /**
         * Builds a ListEntries fragment, filling the arguments the same way as newFilmsInstance.
         */
        fun newListEntriesInstance(
            requester: Requester<ListEntriesResponse>?,
            datasetID: String,
            nextCursor: String?,
        ): FilmCarouselPosterFragment<ListEntriesResponse> {
            val entries: FilmCarouselPosterFragment<ListEntriesResponse> = ListEntries()
            val args = Bundle()
            if (requester != null) {
                args.putSerializable(ARG_REQUESTER, requester)
                args.putString(ARG_DATASET_ID, datasetID)
                args.putString(ARG_NEXT_CURSOR, nextCursor)
            }
            entries.arguments = args
            return entries
        }
    }
}
