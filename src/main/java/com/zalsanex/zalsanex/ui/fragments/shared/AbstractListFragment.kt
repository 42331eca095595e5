package com.zalsanex.zalsanex.ui.fragments.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * A paged list of T responses shown through adapter A. Arguments: "sectionTitle", "multiPageData"
 * (load further pages while scrolling) and "gridViewColumns" (a grid of that many columns instead
 * of a list).
 */
abstract class AbstractListFragment<T : Any, A : RecyclerView.Adapter<*>> : AbstractZalsanexFragment() {

    object ViewTypes {
        /** Each banner ad gets its own view type, base plus its ad count. */
        const val BANNER_AD_BASE = 400_000
        /**
         * The range is inclusive, from 400_000 through 600_000; for example, the 3rd ad's view
         * type is 400_003.
         */
        val BANNER_AD_RANGE = BANNER_AD_BASE..BANNER_AD_BASE + 200_000
    }

    protected var adapter: A? = null
    protected var recyclerView: RecyclerView? = null
    protected var datasetId: String? = null

    /** The cursor of the next page; null once the last page has arrived. */
    @JvmField
    protected var nextCursor: String? = null
    protected var multiPage = false

    /** Stop loading pages once the adapter holds this many rows; 0 means no limit. */
    protected var maxItems = 0
    /**
     * True when "gridViewColumns" is absent or 0, matching createLayoutManager's choice of a
     * linear layout.
     */
    protected val listView: Boolean get() = (arguments?.getInt("gridViewColumns") ?: 0) == 0

    private var apiSubscription: Disposable? = null

    abstract fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View
    abstract fun createAdapter(): A
    abstract fun loadData(nextCursor: String?)
    abstract fun onNext(t: T)

    /**
     * Any error ends the request, so the next page can be tried while scrolling. Overrides should
     * call super or completeCall.
     */
    open fun onError(e: Throwable) {
        completeCall()
    }

    open fun loadingStarted() {}
    open fun loadingCompleted() {}
    open fun noResultsTitle(): Int = R.string.no_results
    open fun nextCursor(): String? = nextCursor
    open fun linearLayoutOrientation(): Int = RecyclerView.VERTICAL
    open fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        val columns = arguments?.getInt("gridViewColumns") ?: 0
        // Any positive count gives a grid, for example 3 columns. 0, a negative count or a missing
        // argument gives a list in linearLayoutOrientation().
        return if (columns > 0) GridLayoutManager(context, columns)
        else LinearLayoutManager(context, linearLayoutOrientation(), false)
    }

    fun setNextCursor(cursor: String?) {
        nextCursor = cursor
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read at every view creation. datasetId survives recreation only through
        // onSaveInstanceState.
        multiPage = arguments?.getBoolean("multiPageData") ?: false
        datasetId = savedInstanceState?.getString(STATE_DATASET_ID)
        val root = inflateView(inflater, container)
        root.findViewById<TextView>(R.id.sectionTitle)?.text = arguments?.getString("sectionTitle")
        // The root may itself be the list. Without either, no adapter or paging is set up, but the
        // first page still loads.
        val list = root as? RecyclerView ?: root.findViewById(R.id.listView)
        val layoutManager = createLayoutManager()
        // A new adapter is made for each view, so earlier rows are gone and the first page loads
        // again below.
        val newAdapter = createAdapter()
        adapter = newAdapter
        list?.let {
            it.layoutManager = layoutManager
            getItemDecoration()?.let { decoration -> it.addItemDecoration(decoration) }
            it.adapter = newAdapter
            it.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    val cursor = nextCursor()
                    // Pages only when paging is on, a cursor remains, no request is running and
                    // the limit is not reached; for example, maxItems 50 with 50 rows stops.
                    if (multiPage && cursor != null && apiSubscription == null &&
                        (maxItems == 0 || totalItemsCount < maxItems)) {
                        loadData(cursor)
                    }
                }
            })
        }
        recyclerView = list
        // Runs even without a list, and again after every view recreation.
        loadData(null)
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_DATASET_ID, datasetId)
    }

    override fun onDestroyView() {
        // Disposing stops results from reaching onNext or onError once the view is gone.
        apiSubscription?.dispose()
        apiSubscription = null
        recyclerView = null
        super.onDestroyView()
    }

    /**
     * Subscribes to call, replacing any request still running; results arrive in onNext/onError
     * on the main thread.
     */
    protected fun startObservable(call: Observable<T>) {
        // A request still running is dropped rather than queued, and it gets neither onError nor
        // completeCall.
        apiSubscription?.dispose()
        loadingStarted()
        apiSubscription = call
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<T>() {
                override fun onNext(t: T) = this@AbstractListFragment.onNext(t)
                override fun onError(e: Throwable) = this@AbstractListFragment.onError(e)
                // Completion does nothing: the request stays marked as running until the subclass
                // calls completeCall, and no next page loads before then.
                override fun onComplete() {}
            })
    }

    /** Marks the running request finished, so the next page may load. */
    protected fun completeCall() {
        // Clears the running marker without disposing; startObservable disposes the old request
        // when the next one starts.
        apiSubscription = null
        loadingCompleted()
    }

    /** Shows the layout's loading spinner (if it has one) in place of the list until showList/showEmpty. */
    open fun showLoading() {
        recyclerView?.visibility = View.GONE
        view?.findViewById<View>(R.id.loading_spinner)?.visibility = View.VISIBLE
    }

    open fun showList() {
        view?.findViewById<View>(R.id.loading_spinner)?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    /**
     * Hides both the spinner and the list; nothing here shows an empty state.
     */
    open fun showEmpty() {
        view?.findViewById<View>(R.id.loading_spinner)?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
    }

    companion object {
        private const val STATE_DATASET_ID = "datasetId"
    }
}
