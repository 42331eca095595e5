/*
 * Lets the user search films and pick one to open EditReviewActivity, with recent film searches
 * shown while the query is blank. Each query change calls loadData(0), which builds search
 * parameters from searchText, nextCursor and types and hands the view model's observable to
 * startObservable. Results come back on the main thread through onNext, which appends them to the
 * results adapter. searchText, nextCursor and apiSubscription are shared state across these steps.
 * onCreate stops after registering the recent-terms observer if _binding is still null, so the
 * binding must exist before the view setup runs.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.SearchApi
import com.zalsanex.api.model.AbstractSearchItem
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.SearchResponse
import com.zalsanex.api.model.SearchResultType
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.inRoomRepresentation
import com.zalsanex.zalsanex.databinding.ActivityAddLogEntryBinding
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.room.SearchTerm
import com.zalsanex.zalsanex.room.SearchTermViewModel
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.search.OnSwipeListener
import com.zalsanex.zalsanex.ui.fragments.search.SearchItemAdapter
import com.zalsanex.zalsanex.ui.fragments.search.SearchItemAdapterListener
import com.zalsanex.zalsanex.ui.fragments.search.SearchSelectionListener
import com.zalsanex.zalsanex.ui.fragments.search.SwipeToDeleteCallback
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.item.SearchItemRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.zalsanex.zalsanex.util.debounce
import com.zalsanex.zalsanex.util.present
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import kotlinx.datetime.Clock
import org.apache.commons.lang3.StringUtils

class AddLogEntryFromPopularActivity : AbstractZalsanexActivity(), SearchSelectionListener {
    /**
     * Assigned in setupViewBinding; until then the spinner, coordinator and toolbar getters all
     * return null.
     */
    private var _binding: ActivityAddLogEntryBinding? = null
    private var adapter: SearchItemRecyclerViewAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var apiSubscription: Disposable? = null
    /**
     * Cursor taken from the last non-empty response's next field; null means the next request
     * fetches the first page, and loadData(0) resets it.
     */
    private var nextCursor: String? = null
    private var searchText: String? = null
    private lateinit var searchTermViewModel: SearchTermViewModel

    /**
     * Result types sent with every query; onCreate fills it with FilmSearchItem only.
     */
    private val types = ArrayList<SearchResultType>()
    /**
     * Picking a film passes the summary as a Serializable extra with FLAG_ACTIVITY_FORWARD_RESULT,
     * so EditReviewActivity's result goes to this activity's caller, then this screen finishes.
     */
    private val listener: FilmSelectionListener = object : FilmSelectionListener {
        override fun filmSelected(film: FilmSummary) {
            val intent = Intent(this@AddLogEntryFromPopularActivity, EditReviewActivity::class.java)
            intent.putExtra("EXTRA_FILM_SUMMARY", film as Serializable)
            intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
            startActivity(intent)
            finish()
        }

        override fun filmLongClicked(film: FilmSummary) {}
    }

    /**
     * Built lazily on the first search event, the debounce wrapper is tied to lifecycleScope and
     * calls log() on each TrackEvent it lets through.
     */
    val debounceSearchEvent: (event: TrackEvent) -> Unit by lazy { debounce(scope = lifecycleScope) { trackEvent -> trackEvent.log() } }

    override fun displayInNavigationDrawer(): Boolean {
        return false
    }

    override val activityIndicator: ZalsanexSpinner? get() {
        return _binding?.loadingSpinner
    }

    override val coordinatorView: View? get() {
        return _binding?.root
    }

    override val toolbar: Toolbar? get() {
        return _binding?.toolbarInclude?.toolbar
    }

    /**
     * Does nothing unless some view has focus and the input method is accepting text; the keyboard
     * is hidden using the focused view's window token.
     */
    override fun hideKeyboard() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            if (inputMethodManager?.isAcceptingText == true) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        }
    }

    /**
     * The spinner appears only while the results list is empty, so later page loads do not cover
     * results already shown.
     */
    private fun loadingStarted() {
        if (adapter?.itemCount == 0) {
            activityIndicator?.visibility = View.VISIBLE
        }
    }

    private fun loadingCompleted() {
        activityIndicator?.visibility = View.GONE
    }

    /**
     * Clearing the reference means the next startObservable has nothing to dispose; hiding the
     * spinner is posted to the list view, so it queues behind an earlier posted loadingStarted.
     */
    private fun completeCall() {
        apiSubscription = null
        _binding?.listView?.post(Runnable { loadingCompleted() })
    }

    /**
     * Any request still in flight is disposed first, so only the latest query's results reach the
     * adapter. The work runs on the io scheduler, and each callback is forwarded to the activity's
     * own method on the main thread.
     */
    private fun startObservable(call: Observable<SearchResponse>) {
        if (apiSubscription != null) {
            apiSubscription!!.dispose()
            apiSubscription = null
        }
        _binding?.listView?.post(Runnable { loadingStarted() })
        apiSubscription = call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SearchResponse>() {
                    override fun onComplete() {
                        this@AddLogEntryFromPopularActivity.onComplete()
                    }

                    override fun onError(e: Throwable) {
                        this@AddLogEntryFromPopularActivity.onError(e)
                    }

                    override fun onNext(response: SearchResponse) {
                        this@AddLogEntryFromPopularActivity.onNext(response)
                    }
                })
    }

    /**
     * Nothing is needed here because onNext and onError already call completeCall.
     */
    fun onComplete() {}

    fun onError(e: Throwable) {
        Log.e("AddLogEntry", "Search request failed", e)
        completeCall()
    }

    /**
     * New items go at the end. For example, with 20 rows shown and 20 more received, startIndex is
     * 20 and notifyItemRangeInserted(20, 20) runs. An empty response changes neither the list nor
     * nextCursor.
     */
    fun onNext(response: SearchResponse) {
        completeCall()
        val adapter = adapter
        if (response.items.isNotEmpty()) {
            val newData: List<AbstractSearchItem> = response.items
            nextCursor = response.next
            Log.i("STUFF", response.items.toString())
            val startIndex = adapter!!.itemCount
            adapter.addSearchItems(newData)
            adapter.notifyItemRangeInserted(startIndex, newData.size)
        }
    }

    /**
     * Saves the current non-empty query as a recent film search, stamped with the current time, so
     * it shows up in the recent-terms list.
     */
    override fun didSelectItem() {
        searchText?.let {
            if (it.isNotEmpty()) {
                searchTermViewModel.insert(SearchTerm(it, SearchResultType.FilmSearchItem.inRoomRepresentation(), Clock.System.now()))
            }
        }
    }
    
    /**
     * A blank query returns at once. Page 0 starts over by dropping the cursor and clearing the
     * list, and a positive page with no cursor returns because there is nothing more to fetch. A
     * tracking event is sent only when no cursor is set, so follow-up pages are not tracked as new
     * searches.
     */
    fun loadData(page: Int) {
        if (StringUtils.isBlank(searchText)) return
        adapter?.let {
            if (page == 0) {
                nextCursor = null
                it.clear()
            } else if (page > 0 && StringUtils.isBlank(nextCursor)) {
                return
            }
            val search = searchText ?: ""
            // Each request asks for 20 results; a stored cursor is copied in so the server
            // continues from the previous page.
            var searchParams = SearchApi.SearchQueryParams(perPage = 20, types = types, search = search)
            if (nextCursor != null) {
                searchParams = searchParams.copy(cursor = nextCursor!!)
            } else if (searchText != null && searchText!!.present()) {
                debounceSearchEvent(TrackEvent.Search(searchText!!, SearchResultType.FilmSearchItem))
            }
            startObservable(searchTermViewModel.getSearchResults(searchParams))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreen = TrackScreen.Film.AddFilm(null)
        super.onCreate(savedInstanceState)
        searchTermViewModel = ViewModelProvider(this).get(SearchTermViewModel::class.java)

        // Tapping a recent term sets the query text with submit set to true; the text change then
        // runs the normal search path.
        val adapter = SearchItemAdapter(this, searchTermViewModel, object : SearchItemAdapterListener {
            override fun tappedRecentSearches() {
            }
            override fun performSearch(searchTerm: SearchTerm) {
                _binding?.searchField?.setQuery(searchTerm.term, true)
            }
        }, false)

        // Whenever the stored terms for film searches change, the adapter's list is replaced and
        // fully redrawn.
        searchTermViewModel.searchTermsForType(SearchResultType.FilmSearchItem).observe(this) { searchTerms ->
            adapter.searchTerms = searchTerms
            adapter.notifyDataSetChanged()
        }

        val binding = _binding ?: return
        binding.searchTermsRecyclerView.adapter = adapter
        val searchTermsLayoutManager = LinearLayoutManager(this)
        searchTermsLayoutManager.orientation = LinearLayoutManager.VERTICAL
        searchTermsLayoutManager.reverseLayout = false
        binding.searchTermsRecyclerView.layoutManager = searchTermsLayoutManager
        // Swiping a row in the recent-terms list is routed to the adapter through its
        // OnSwipeListener side.
        val swipeHandler = SwipeToDeleteCallback(adapter as OnSwipeListener, this)
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(binding.searchTermsRecyclerView)

        setSupportActionBar(toolbar)
        var actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            actionBar.title = "Add a film"
        }

        toolbar?.title = "Add a film"
        // Top padding is the initial padding plus the top system inset, so the toolbar clears the
        // status bar without the inset being added twice.
        toolbar?.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(initialPadding.left,
                initialPadding.top + windowInsets.systemWindowInsetTop,
                initialPadding.right,
                initialPadding.bottom)
        }

        // The results list gets the bottom system inset added to its initial bottom padding, so
        // its last rows are not hidden behind the navigation bar.
        findViewById<View>(R.id.listView).doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(initialPadding.left,
                initialPadding.top,
                initialPadding.right,
                initialPadding.bottom + windowInsets.systemWindowInsetBottom)
        }

        // On launch the search field opens expanded and focused, and the soft keyboard is forced
        // up.
        binding.searchField.isIconified = false
        binding.searchField.isFocusable = true
        binding.searchField.requestFocusFromTouch()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        types.add(SearchResultType.FilmSearchItem)
        // The results adapter is created only when none exists yet.
        if (this.adapter == null) {
            this.adapter = SearchItemRecyclerViewAdapter(Fragment(), listener, false, this)
        }
        binding.listView.adapter = this.adapter
        linearLayoutManager = LinearLayoutManager(this)
        binding.listView.layoutManager = linearLayoutManager

        // Closing the field clears searchText; returning true tells SearchView the close is
        // handled, so its default clear-and-collapse does not run.
        binding.searchField.setOnCloseListener {
            if (searchText?.isNotEmpty() == true) {
                searchText = ""
            }
            true
        }
        binding.searchField.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Submit only hides the keyboard, because searching already happens on every text
            // change.
            override fun onQueryTextSubmit(query: String): Boolean {
                hideKeyboard()
                return true
            }

            // Non-blank text shows the results list and restarts the search at page 0, which
            // disposes any older request. Blank text shows the recent searches instead.
            override fun onQueryTextChange(newText: String): Boolean {
                if (StringUtils.isNotBlank(newText) && newText.isNotEmpty()) {
                    _binding?.listView?.visibility = View.VISIBLE
                    _binding?.searchTermsRecyclerView?.visibility = View.GONE
                    searchText = newText
                    loadData(0)
                } else {
                    _binding?.listView?.visibility = View.GONE
                    _binding?.searchTermsRecyclerView?.visibility = View.VISIBLE
                }
                return true
            }
        })
    }

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        val binding = ActivityAddLogEntryBinding.inflate(inflater, parent, attachToRoot)
        _binding = binding
        return binding.root
    }

    /**
     * The keyboard is hidden before the pause is passed to the superclass.
     */
    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }
}
