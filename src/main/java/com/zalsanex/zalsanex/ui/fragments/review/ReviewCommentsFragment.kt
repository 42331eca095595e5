/*
 * Shows a review's comments in a paged list and then keeps it current by polling a separate update
 * requester. The base list fragment delivers each page to handleResponseBody, which numbers the
 * comments, moves the cursor and starts polling once allowed. Polling runs as a Runnable on a
 * Handler: each run subscribes to one request, merges the results into the adapter, and reposts
 * itself every 5 or 60 seconds. isBottomStacked decides whether the list is reversed and stacked
 * from the end, and so which adapter index counts as the bottom for scrolling.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.ui.activities.review.ReviewViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractSummariesListFragment
import com.zalsanex.zalsanex.ui.interaction.CommentSelectionListener
import com.zalsanex.zalsanex.ui.interaction.CommentsUpdatedListener
import com.zalsanex.zalsanex.ui.item.CommentRecyclerViewAdapter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.Clock

/**
 * Bundle keys for the update requester, the bottom-stacked flag and the initially hidden flag,
 * written by newInstance and read in onCreate and inflateView.
 */
private const val ARG_UPDATE_REQUESTER = "updateRequester"
private const val ARG_IS_BOTTOM_STACK = "isBottomStack"
private const val ARG_STARTS_HIDDEN = "startsHidden"

/**
 * Page handling and empty or no-results display come from the generic summaries list base; this
 * class adds ordering, owner tagging and live polling.
 */
class ReviewCommentsFragment : AbstractSummariesListFragment<AbstractPaginatedResponse.ReviewCommentsResponse, CommentRecyclerViewAdapter>() {

    /**
     * Fetched from the host activity in inflateView; stays null until then.
     */
    private var viewModel: ReviewViewModel? = null
    /**
     * True means newest comments sit at the bottom: the layout is reversed and index 0 is the
     * visual bottom.
     */
    private var isBottomStacked: Boolean = false

    private var commentSelectionListener: CommentSelectionListener? = null
    /**
     * Public so a caller can set it; onAttach only fills it when the host context implements the
     * interface.
     */
    var commentsUpdatedListener: CommentsUpdatedListener? = null

    /**
     * Requester used only for polling, separate from the one that pages the initial list.
     */
    private var updatesRequester: Requester<AbstractPaginatedResponse.ReviewCommentsResponse>? = null
    /**
     * Set once a page arrives with no next cursor; polling of a top-stacked list waits for this.
     */
    private var hasLoadedAllComments: Boolean = false

    /**
     * Held so each new poll and onDestroy can dispose the previous request.
     */
    private var updatesSubscription: Disposable? = null

    // Running index given to each comment added to the list
    private var position: Int = 0

    override fun createAdapter(): CommentRecyclerViewAdapter {
        return CommentRecyclerViewAdapter(this.memberSelectionListener, this.commentSelectionListener)
    }

    /**
     * A null body is ignored without touching the cursor or the polling.
     */
    override suspend fun handleResponseBody(body: AbstractPaginatedResponse.ReviewCommentsResponse?) {

        val adapter = this.adapter
        val response = body ?: return
        val items = response.items

        // With no pending cursor the body is a fresh first page, so numbering restarts at 0.
        if (this.nextCursor == null) {
            this.position = 0
        }

        val next = response.next

        // A missing next link marks the last page and lets polling begin; repeated
        // startUpdatingTask calls only reschedule one pending run.
        if (next == null) {
            this.nextCursor = null
            this.hasLoadedAllComments = true
            this.startUpdatingTask()
        } else {
            this.nextCursor = next
        }

        // Each comment gets the next running index, so numbering continues across pages: a first
        // page of 3 yields 0, 1, 2 and the next page starts at 3.
        adapter?.addItems(items.map { ModelItemValue(it.id, AbstractComment.ReviewComment(it), this.position++) })

        // A single-page list, or an empty page, fixes maxItems at the count already in the
        // adapter.
        if (!this.multiPage || items.isEmpty()) {
            this.maxItems = adapter!!.itemCount
        }

        this.startUpdatingTask()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = super.inflateView(inflater, container)

        // A hidden start keeps the view invisible and fully transparent.
        if (arguments?.getBoolean(ARG_STARTS_HIDDEN, false) == true) {
            root.visibility = View.INVISIBLE
            root.alpha = 0f
        }

        val viewModel: ReviewViewModel? = activity?.let {
            ViewModelProvider(it).get(ReviewViewModel::class.java)
        }
        this.viewModel = viewModel
        // Without a host activity there is no view model, and the fragment refuses to build its
        // view.
        if (viewModel == null) {
            throw Exception("Invalid Activity for film view model")
        }

        // Each log entry change hides the fab and tags the adapter with the entry owner's id, or
        // null when there is none.
        viewModel.logEntry().observe(viewLifecycleOwner, { entry ->
            this.updateFabVisible()

            this.adapter?.contentOwner = entry?.owner?.id
        })

        // Pull-to-refresh is switched off; new comments come from polling instead.
        this.swiperefresh?.isEnabled = false
        this.swiperefresh?.isRefreshing = false

        return root
    }

    override fun noResultsTitle(): Int {
        return R.string.no_comments
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.updateFabVisible()

        // Both flags follow isBottomStacked, so in bottom-stacked mode the list fills upward from
        // the screen bottom.
        this.stackFromBottom(this.isBottomStacked)
        this.reverseLayout(this.isBottomStacked)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CommentSelectionListener)
            this.commentSelectionListener = context

        if (context is CommentsUpdatedListener)
            this.commentsUpdatedListener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments are read before the base onCreate, and isBottomStacked must be known before
        // the adapter's order is set below.
        arguments?.let {
            this.isBottomStacked = it.getBoolean(ARG_IS_BOTTOM_STACK, false)
            @Suppress("UNCHECKED_CAST")
            this.updatesRequester = it.getSerializable(ARG_UPDATE_REQUESTER) as Requester<AbstractPaginatedResponse.ReviewCommentsResponse>
        }

        super.onCreate(savedInstanceState)

        // Bottom-stacked lists show newest first, because the reversed layout puts index 0 at the
        // bottom.
        this.adapter?.isOldestFirst = !this.isBottomStacked
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the current request and any queued poll so nothing runs after destruction.
        this.updatesSubscription?.dispose()
        this.updateHandler.removeCallbacks(this.updater)
    }

    fun reverseLayout(value: Boolean) {
        val layoutManager = this.recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.reverseLayout = value
        }
    }

    fun scrollToBottom(animated: Boolean) {

        // The bottom is index 0 when bottom-stacked, otherwise the last index: 5 items give 4, and
        // an empty or missing adapter gives 0.
        val index = if (this.isBottomStacked) 0 else max((this.adapter?.itemCount ?: 1) - 1, 0)

        if (animated) {
            this.recyclerView?.smoothScrollToPosition(index)
        } else {
            this.recyclerView?.scrollToPosition(index)
        }
    }

    fun scrollToTop(animated: Boolean) {

        // The mirror of scrollToBottom: the last index when bottom-stacked, otherwise 0.
        val index = if (this.isBottomStacked) max((this.adapter?.itemCount ?: 1) - 1, 0) else 0

        if (animated) {
            this.recyclerView?.smoothScrollToPosition(index)
        } else {
            this.recyclerView?.scrollToPosition(index)
        }
    }

    fun stackFromBottom(value: Boolean) {
        val layoutManager = this.recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.stackFromEnd = value
        }
    }

    fun startUpdatingTask(delay: Long = 5000) {
        // A top-stacked list polls only after all pages have loaded; a bottom-stacked list may
        // poll at once.
        if (!this.isBottomStacked && !this.hasLoadedAllComments) {
            return
        }

        this.postUpdater(delay)
    }

    fun tryScrollToBottom(animated: Boolean) {

        val position = this.adapter?.currentPosition ?: 0

        val comparePosition = if (this.isBottomStacked) 0 else max((this.adapter?.itemCount ?: 1) - 1, 0)

        // Only scrolls when the user is already near the bottom: with 50 items top-stacked the
        // bottom is 49, so position 42 (distance 7) scrolls and 35 (distance 14) does not.
        if (Math.abs(comparePosition - position) < 10) {
            this.scrollToBottom(animated)
        }
    }

    private val updateHandler = Handler()
    /**
     * Each run replaces any earlier request, so at most one poll subscription is live at a time.
     */
    private val updater = Runnable {
        this.updatesSubscription?.dispose()
        this.updatesSubscription = null

        this.updatesRequester?.let {

            // A null cursor asks for the first page of updates on every poll; AutoDispose also
            // ends the request at ON_DESTROY.
            this.updatesSubscription = it.getObservableRequest(null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@ReviewCommentsFragment, Lifecycle.Event.ON_DESTROY)))
                    .subscribeWith(object : DisposableObserver<AbstractPaginatedResponse.ReviewCommentsResponse>() {
                        override fun onComplete() {

                        }

                        // A failed poll retries after the default 5000 ms.
                        override fun onError(e: Throwable) {
                            Log.i("ReviewComments", "error " + e)
                            this@ReviewCommentsFragment.startUpdatingTask()
                        }

                        override fun onNext(response: AbstractPaginatedResponse.ReviewCommentsResponse) {
                            val items = response.items

                            this@ReviewCommentsFragment.adapter?.let { adapter ->
                                if (adapter.handleUpdates(items.map { AbstractComment.ReviewComment(it) }) > 0) {

                                    this@ReviewCommentsFragment.commentsUpdatedListener?.commentsUpdated()

                                    this@ReviewCommentsFragment.tryScrollToBottom(true)
                                }
                            }

                            // Poll more often while the newest comment is recent
                            val updatePeriod = if (items.isNotEmpty() && Clock.System.now() - items.first().whenUpdated.kInstant < Duration.parse("10m")) 5L else 60L

                            // Switches between list and empty state only when the item count and
                            // the list's visibility disagree.
                            if (this@ReviewCommentsFragment.adapter?.itemCount ?: 0 > 0 && this@ReviewCommentsFragment.recyclerView!!.visibility != View.VISIBLE) {
                                this@ReviewCommentsFragment.showList()
                            } else if (this@ReviewCommentsFragment.adapter?.itemCount ?: 0 <= 0 && this@ReviewCommentsFragment.recyclerView!!.visibility == View.VISIBLE) {
                                this@ReviewCommentsFragment.showEmpty()
                            }

                            // The period is in seconds, so the next poll comes after 5000 or 60000
                            // ms.
                            this@ReviewCommentsFragment.postUpdater(updatePeriod * 1000)
                        }
                    })
        }
    }

    private fun postUpdater(delay: Long) {

        // Removing first keeps a single pending run; the guard then stops rescheduling once the
        // fragment is no longer added or is detached.
        this.updateHandler.removeCallbacks(this.updater)

        if (!this.isAdded || this.isDetached) {
            return
        }

        updateHandler.postDelayed(this.updater, delay)
    }

    private fun updateFabVisible() {
        // The fab is hidden on every call, whatever the entry holds.
        this.fab?.visibility = View.GONE
    }

    companion object {
        /**
         * The update requester goes under its own key, apart from the initial requester, which is
         * stored as "ARG_REQUESTER".
         */
        fun newInstance(responseRequester: Requester<AbstractPaginatedResponse.ReviewCommentsResponse>, stackAtBottom: Boolean, startsHidden: Boolean = false, updatesRequester: Requester<AbstractPaginatedResponse.ReviewCommentsResponse>): ReviewCommentsFragment {
            val fragment = ReviewCommentsFragment()
            val args = Bundle()
            args.putSerializable("ARG_REQUESTER", responseRequester)
            args.putSerializable(ARG_UPDATE_REQUESTER, updatesRequester)
            args.putBoolean(ARG_IS_BOTTOM_STACK, stackAtBottom)
            args.putBoolean(ARG_STARTS_HIDDEN, startsHidden)
            fragment.arguments = args
            return fragment
        }
    }
}
