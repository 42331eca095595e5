/*
 * Shows a paged list of comments and, once the final page has arrived or the list is
 * bottom-stacked, polls a second requester for new or changed comments. Paging responses arrive in
 * handleResponseBody, which advances nextCursor, numbers items with a running position and
 * schedules the updater when no next cursor remains. The updater Runnable fetches on the io
 * scheduler, merges the results into the adapter, notifies the host and may scroll, switches
 * between list and empty views, then re-posts itself after 5 or 60 seconds. Settings come from the
 * arguments built by newInstance and are read in onCreate; onDestroy disposes the subscription and
 * removes the pending callback.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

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
import com.zalsanex.zalsanex.ui.activities.list.ListViewModel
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

import java.io.Serializable

import kotlin.math.abs
import kotlin.time.Duration

import kotlinx.datetime.Clock

class ListCommentsFragment : AbstractSummariesListFragment<AbstractPaginatedResponse.ListCommentsResponse, CommentRecyclerViewAdapter>() {

    /**
     * Drives both stackFromEnd and reverseLayout, and decides which adapter index counts as the
     * bottom: 0 when true, the last index otherwise.
     */
    private var isBottomStacked: Boolean = false

    private var commentSelectionListener: CommentSelectionListener? = null

    /**
     * Activity-scoped, so it is shared with the host; throws if first read while the fragment has
     * no activity.
     */
    private val viewModel: ListViewModel by lazy {
        activity?.let {
            ViewModelProvider(it).get(ListViewModel::class.java)
        } ?: throw Exception("Invalid Activity for list view model")
    }

    /**
     * Running index given to each added item across pages; reset to 0 after the final page.
     */
    private var position: Int = 0

    /**
     * Set once a page with no next cursor arrives, so polling can start even when the list is not
     * bottom-stacked.
     */
    private var hasLoadedAllComments: Boolean = false

    internal var commentsUpdatedListener: CommentsUpdatedListener? = null

    /**
     * The setter hides the fab through applyPublished whatever value is assigned.
     */
    var published: Boolean = false
        set(value) {
            field = value

            applyPublished()
        }

    private var updatesRequester: Requester<AbstractPaginatedResponse.ListCommentsResponse>? = null

    private val updateHandler: Handler = Handler()

    private var updatesSubscription: Disposable? = null

    private val updater: Runnable = Runnable {
        // Drops any earlier in-flight request so at most one update fetch runs at a time.
        updatesSubscription?.dispose()
        updatesSubscription = null

        // If updatesRequester is null the chain yields null, onNext never runs and nothing
        // re-posts, so polling does not happen.
        updatesSubscription = updatesRequester?.getObservableRequest(null)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )?.subscribeWith(object : DisposableObserver<AbstractPaginatedResponse.ListCommentsResponse>() {
                override fun onNext(t: AbstractPaginatedResponse.ListCommentsResponse) {
                    val items = t.items
                    adapter?.let {
                        // handleUpdates returns a count; only a positive count notifies the
                        // listener and may scroll to show the new comments.
                        if (it.handleUpdates(items.map { item -> AbstractComment.ListComment(item) }) > 0) {
                            commentsUpdatedListener?.commentsUpdated()
                            tryScrollToBottom(true)
                        }
                    }

                    // Poll rate follows the first item's update time: updated 3 minutes ago gives
                    // 5 seconds, 20 minutes ago or an empty result gives 60 seconds.
                    val delay = if (items.size > 0) {
                        val mostRecent = items[0]
                            .whenUpdated.kInstant
                        val timeSince = Clock.System.now() - mostRecent
                        if (timeSince < Duration.parse("10m")) {
                            // 5 seconds until updated
                            5L
                        } else {
                            // 1 min until refresh
                            60L
                        }
                    } else {
                        // 1 min until refresh
                        60L
                    }

                    // Switches views only when the current visibility disagrees with whether the
                    // adapter holds items.
                    adapter?.takeIf { (it.itemCount ?: 0) > 0 }?.let {
                        // We've loaded items
                        if (recyclerView!!.visibility != View.VISIBLE) {
                            showList()
                        }
                    } ?: run {
                        // No items
                        if (recyclerView!!.visibility == View.VISIBLE) {
                            showEmpty()
                        }
                    }

                    // The only re-post happens here, so an error ends polling until
                    // startUpdatingTask is called again.
                    postUpdater(delay * 1000)
                }

                override fun onError(e: Throwable) {
                    Log.e(TAG, "Error updating comments", e)
                }

                override fun onComplete() {}
            })
    }

    private fun applyPublished() {
        fab?.visibility = View.GONE
    }

    /**
     * Clearing pending callbacks first keeps at most one updater queued, so repeated calls only
     * move its start time.
     */
    internal fun postUpdater(delay: Long) {
        updateHandler.removeCallbacks(updater)

        // Skips scheduling once the fragment is no longer added or has been detached.
        if (!isAdded || isDetached) {
            return
        }

        updateHandler.postDelayed(updater, delay)
    }

    override fun createAdapter(): CommentRecyclerViewAdapter {
        return CommentRecyclerViewAdapter(memberSelectionListener, commentSelectionListener)
    }

    override suspend fun handleResponseBody(body: AbstractPaginatedResponse.ListCommentsResponse?) {
        val adapter = adapter

        body?.let {
            val items = body.items
            // A null next cursor marks the last page and enables polling.
            if(body.next == null){
                nextCursor = null
                hasLoadedAllComments = true
                startUpdatingTask()
            }
            else{
                nextCursor = body.next
            }

            // Positions continue across pages: a first page of 20 gets 0 to 19 and the next page
            // starts at 20.
            adapter?.addItems(items.map { item ->
                ModelItemValue(
                    item.id,
                    AbstractComment.ListComment(item),
                    position++
                )
            })
            if (body.next == null) {
                position = 0
            }

            // Caps the list at its current size when paging is off or an empty page arrives; the
            // double-bang throws if the adapter is null.
            if (!multiPage || items.isEmpty()) {
                setMaxItems(adapter?.itemCount!!)
            }
            // Called on every page; together with the call above it still leaves one queued
            // updater, because postUpdater clears earlier ones.
            startUpdatingTask()
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val v = super.inflateView(inflater, container)

        // A fragment created with startsHidden is laid out but fully transparent and invisible.
        if (arguments?.getBoolean("startsHidden", false) == true) {
            v.alpha = 0f
            v.visibility = View.INVISIBLE
        }

        // Pull-to-refresh is turned off; new comments come only from paging and the updater.
        swiperefresh?.isEnabled = false
        swiperefresh?.isRefreshing = false

        return v
    }

    override fun noResultsTitle(): Int {
        return R.string.no_comments
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both flags use the same value, so a bottom-stacked list fills from the bottom with index
        // 0 at the bottom.
        this.stackFromBottom(isBottomStacked)
        this.reverseLayout(isBottomStacked)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is CommentSelectionListener) {
            commentSelectionListener = context
        }

        if (context is CommentsUpdatedListener) {
            commentsUpdatedListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            isBottomStacked = getBoolean("isBottomStack", false)
            // Read before super.onCreate so the values are set before the base class runs; the key
            // must match the one newInstance writes.
            updatesRequester = getSerializable("updateRequester") as Requester<AbstractPaginatedResponse.ListCommentsResponse>
        }

        super.onCreate(savedInstanceState)

        // A bottom-stacked list shows newest first because its layout is reversed.
        adapter?.setOldestFirst(!isBottomStacked)
    }

    override fun onDestroy() {
        super.onDestroy()
        updatesSubscription?.dispose()
        updateHandler.removeCallbacks(updater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passes the list owner's id to the adapter each time the shared list changes, while the
        // view exists.
        viewModel.list.observe(viewLifecycleOwner, {
            it?.owner?.id?.let { id ->
                adapter?.setContentOwner(id)
            }
        })
    }

    fun reverseLayout(value: Boolean) {
        (recyclerView?.layoutManager as? LinearLayoutManager)?.apply {
            reverseLayout = value
        }
    }

    fun scrollToBottom(animated: Boolean) {
        // Not stacked with 12 items targets 11; an empty or missing adapter targets 0 because of
        // the coercion.
        val targetScroll = if (isBottomStacked) 0 else ((adapter?.itemCount ?: 1) - 1).coerceAtLeast(0)

        if (animated) {
            recyclerView?.smoothScrollToPosition(targetScroll)
        } else {
            recyclerView?.scrollToPosition(targetScroll)
        }
    }

    fun scrollToTop(animated: Boolean) {
        // Mirrors scrollToBottom with the two targets swapped.
        val targetScroll = if (isBottomStacked) ((adapter?.itemCount ?: 1) - 1).coerceAtLeast(0) else 0

        if (animated) {
            recyclerView?.smoothScrollToPosition(targetScroll)
        } else {
            recyclerView?.scrollToPosition(targetScroll)
        }
    }

    fun stackFromBottom(value: Boolean) {
        (recyclerView?.layoutManager as? LinearLayoutManager)?.apply {
            stackFromEnd = value
        }
    }

    fun startUpdatingTask(delay: Long = 5000L) {
        // Outside a bottom-stacked list, polling waits until all pages have loaded.
        if (isBottomStacked || hasLoadedAllComments) {
            postUpdater(delay)
        }
    }

    fun tryScrollToBottom(animated: Boolean) {
        val scrollThreshold = 10

        val currentItem = adapter?.currentPosition ?: 0
        // Not stacked with 30 items and current position 25 gives a remainder of 4, so it scrolls;
        // at 15 the remainder is 14 and it stays put.
        val remainingItems = if (isBottomStacked) 0 else ((adapter?.itemCount ?: 1) - 1).coerceAtLeast(0)
        val remainder = abs(remainingItems - currentItem)

        if (remainder < scrollThreshold) {
            scrollToBottom(animated)
        }
    }

    @Suppress("UNCHECKED_CAST")
    companion object {
        private const val TAG = "ListCommentsFragment"

        /**
         * The casts to Serializable throw ClassCastException if a requester does not implement it;
         * onCreate reads the updates requester back with an unchecked cast.
         */
        fun newInstance(responseRequester: Requester<AbstractPaginatedResponse.ListCommentsResponse>, stackAtBottom: Boolean, startsHidden: Boolean = false, updatesRequester: Requester<AbstractPaginatedResponse.ListCommentsResponse>): ListCommentsFragment {
            val frag = ListCommentsFragment()
            val args = Bundle().apply {
                putSerializable("ARG_REQUESTER", responseRequester as Serializable)
                putSerializable("updateRequester", updatesRequester as Serializable)
                putBoolean("isBottomStack", stackAtBottom)
                putBoolean("startsHidden", startsHidden)
            }

            frag.arguments = args
            return frag
        }
    }
}
