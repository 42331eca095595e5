/*
 * Shows one sorted list of comments in a RecyclerView and keeps two floating scroll buttons in
 * step with the user's scrolling. The sort argument decides which view-model flow feeds the list,
 * whether the layout is reversed, which direction endless loading fetches, and where each button
 * scrolls or navigates. The list stays hidden behind a spinner until the view model emits an owner
 * id; only then is the adapter built and comments applied. A custom scroll listener turns
 * accumulated drag distance into up or down callbacks, which fade the buttons through the View
 * extensions at the end and schedule auto-hide jobs.
 */
package com.zalsanex.zalsanex.ui.fragments.comments

import android.animation.AnimatorSet
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.CommentsSort.Date
import com.zalsanex.api.model.CommentsSort.DateLatestFirst
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentCommentsListBinding
import com.zalsanex.zalsanex.extensions.fade
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.ui.interaction.CommentSelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.item.CollapsableCellSelectionListener
import com.zalsanex.zalsanex.ui.item.CommentCell
import com.zalsanex.zalsanex.ui.item.CommentsListAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator
import kotlin.math.abs
import kotlin.random.Random

class CommentsListFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; scroll callbacks read it and return
     * early once it is cleared.
     */
    private var binding: FragmentCommentsListBinding? = null
    /**
     * Filled from the host in onAttach when the host implements the interface; the adapter gets
     * whatever value this holds when it is built.
     */
    var memberSelectionListener: MemberSelectionListener? = null
    val viewModel: CommentsViewModel by viewModels(ownerProducer = { requireCommentsViewModelOwner() })
    private val navController: NavController by lazy { findNavController() }
    /**
     * Created only after the first owner id arrives, so code that reads it must run after that
     * point or check isInitialized.
     */
    lateinit var adapter: CommentsListAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds the latest fade started on a button so the next fade can cancel it; stays null when
     * the fade was skipped because the button was already in the target state.
     */
    private var topButtonAnimation: AnimatorSet? = null
    private var bottomButtonAnimation: AnimatorSet? = null
    /**
     * Pending auto-hide coroutines; each new scroll event cancels and relaunches them, so a button
     * hides only after scrolling pauses.
     */
    private var autoDismissTopButton: Job? = null
    private var autoDismissBottomButton: Job? = null
    /**
     * Distance threshold in items: closer than this the list animates, farther it jumps.
     */
    private val smoothScrollableNumOfItems = 30
    /**
     * Read from the fragment arguments on every access; a missing ARG_SORT throws.
     */
    val sort: CommentsSort
        get() = arguments
            ?.getString(ARG_SORT)
            ?.let { CommentsSort.valueOf(it) }
            ?: throw IllegalStateException("Comments list sort not provided")
    /**
     * Latest-first lists use a reversed layout, so position 0 sits at the bottom of the screen.
     */
    private val isBottomStacked: Boolean
        get() = sort == DateLatestFirst

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is MemberSelectionListener) {
            memberSelectionListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        memberSelectionListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentCommentsListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    /**
     * True when the first visible position is under 30, for example 12 animates but 80 jumps.
     */
    private fun getCanSmoothScrollToStart(layoutManager: LinearLayoutManager) =
        layoutManager.findFirstVisibleItemPosition() < smoothScrollableNumOfItems

    /**
     * Distance from the last visible item to the end, for example 100 items with last visible 75
     * gives 25, which is under 30, so the list animates.
     */
    private fun getCanSmoothScrollToEnd(layoutManager: LinearLayoutManager): Boolean {
        val numOfItems = layoutManager.itemCount
        return numOfItems - layoutManager.findLastVisibleItemPosition() < smoothScrollableNumOfItems
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        binding.scrollToTopButton.setOnClickListener {
            scrollToTop(binding)
        }

        binding.scrollToBottomButton.setOnClickListener {
            scrollToBottom(binding)
        }

        binding.emptyView.also {
            val empty = resources.getString(R.string.no_comments)
            it.setHeaderText(empty)
        }

        // The third argument is reverseLayout, so a latest-first list grows upward from the
        // bottom.
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, isBottomStacked)

        // Loading more fetches older or newer comments according to the sort; any other sort does
        // nothing here.
        val endlessRecyclerViewScrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                val sort = sort
                if (sort == Date) {
                    viewModel.fetchMoreEarliestComments()
                } else if (sort == DateLatestFirst) {
                    viewModel.fetchMoreLatestComments()
                }
            }
        }
        binding.listView.addOnScrollListener(endlessRecyclerViewScrollListener)
        // A second listener on the same list drives the scroll buttons; it uses the
        // CommentsScrollListener overload defined below.
        val commentsScrollListener = CommentsScrollListenerImpl()
        binding.listView.addOnScrollListener(commentsScrollListener)

        binding.listView.layoutManager = layoutManager

        // disable change animations for the list's items
        (binding.listView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // INVISIBLE keeps the list's layout space while the spinner shows.
        binding.listView.isInvisible = true
        binding.listView.setHasFixedSize(true)
        binding.loadingSpinner.isVisible = true
        binding.loadingSpinner.start()

        val commentSelectionListener = object : CommentSelectionListener {
            override fun commentLongPressed(comment: AbstractComment) {
                viewModel.toggleSelect(comment)
            }

        }

        val collapsableCellSelectionListener = object : CollapsableCellSelectionListener {
            override fun expandCell(commentID: String) {
                viewModel.expandCell(commentID)
            }

            override fun collapseCell(commentID: String) {
                viewModel.collapseCell(commentID)
            }

        }

        // Waits for a non-null owner id and reacts only when it changes, rebuilding the adapter
        // each time.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.ownerId
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .distinctUntilChanged()
                .collect { ownerId ->
                    binding.loadingSpinner.stop()
                    binding.loadingSpinner.isVisible = false

                    adapter = CommentsListAdapter(
                        memberSelectionListener,
                        commentSelectionListener,
                        collapsableCellSelectionListener,
                        ownerId
                    )
                    binding.listView.adapter = adapter
                    binding.listView.isVisible = true

                    // Emissions that arrived before the adapter existed were dropped by the filter
                    // in the second collector, so the current list is pulled once here to render
                    // at once; this suspends until the flow emits.
                    getComments(viewModel).firstOrNull()?.let {
                        apply(binding, it)
                    }
                }
        }

        // Keeps the list updated with every later emission; the isInitialized check avoids reading
        // the lateinit adapter too early.
        viewLifecycleOwner.lifecycleScope.launch {
            getComments(viewModel)
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                // wait until the adapter has been created
                .filter { ::adapter.isInitialized }
                .collect {
                    apply(binding, it)
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaching the adapter before dropping the binding lets the RecyclerView release it along
        // with the destroyed view.
        binding?.listView?.adapter = null
        binding = null
    }

    private fun scrollToTop(binding: FragmentCommentsListBinding) {
        // Cancels running fades and pending auto-hides first so none of them changes a button
        // while the list moves.
        topButtonAnimation?.cancel()
        bottomButtonAnimation?.cancel()
        autoDismissTopButton?.cancel()
        autoDismissBottomButton?.cancel()
        val numOfItems = binding.listView.adapter?.itemCount ?: 0
        val sort = sort
        // In earliest-first order the visual top is position 0; an empty list does nothing.
        if (sort == Date) {
            if (numOfItems <= 0) {
                return
            }
            if (getCanSmoothScrollToStart(layoutManager)) {
                binding.listView.smoothScrollToPosition(0)
            } else {
                binding.listView.scrollToPosition(0)
            }
        } else if (sort == DateLatestFirst) {
            if (viewModel.hasFetchedAllLatestComments) {
                val lastIndex = numOfItems - 1
                if (numOfItems <= 0) {
                    return
                }
                if (getCanSmoothScrollToEnd(layoutManager)) {
                    binding.listView.smoothScrollToPosition(lastIndex)
                } else {
                    binding.listView.scrollToPosition(lastIndex)
                }
            } else {
                // launchSingleTop reuses the destination if it is already on top of the back
                // stack, and the transition fades.
                navController.navigate("EarliestFirst") {
                    launchSingleTop = true
                    anim {
                        fade()
                    }
                }
            }
        }
        Log.d(TAG, "clicked scroll to top button")
    }

    private fun scrollToBottom(binding: FragmentCommentsListBinding) {
        topButtonAnimation?.cancel()
        bottomButtonAnimation?.cancel()
        autoDismissTopButton?.cancel()
        autoDismissBottomButton?.cancel()
        val numOfItems = binding.listView.adapter?.itemCount ?: 0
        val sort = sort
        // Mirror of scrollToTop: in the reversed layout position 0 is the visual bottom.
        if (sort == DateLatestFirst) {
            if (numOfItems <= 0) {
                return
            }
            if (getCanSmoothScrollToStart(layoutManager)) {
                binding.listView.smoothScrollToPosition(0)
            } else {
                binding.listView.scrollToPosition(0)
            }
        } else if (sort == Date) {
            // In earliest-first order the visual bottom is the last index, reachable only once all
            // earliest comments are fetched; otherwise it navigates to the latest-first list.
            if (viewModel.hasFetchedAllEarliestComments) {
                val lastIndex = numOfItems - 1
                if (numOfItems <= 0) {
                    return
                }
                if (getCanSmoothScrollToEnd(layoutManager)) {
                    binding.listView.smoothScrollToPosition(lastIndex)
                } else {
                    binding.listView.scrollToPosition(lastIndex)
                }
            } else {
                navController.navigate("LatestFirst") {
                    launchSingleTop = true
                    anim {
                        fade()
                    }
                }
            }
        }
        Log.d(TAG, "clicked scroll to bottom button")
    }

    companion object {
        const val ARG_SORT = "ARG_SORT"
        private const val TAG = "📰📝🧩"
    }

    /**
     * Maps the sort to its view-model flow; any other sort throws, so both collectors fail fast on
     * an unsupported argument.
     */
    fun getComments(viewModel: CommentsViewModel): Flow<List<CommentCell>> = when (sort) {
        Date -> viewModel.earliestComments
        DateLatestFirst -> viewModel.latestComments
        else -> throw IllegalStateException("Invalid or unknown sort option: ${sort.value}")
    }

    /**
     * Shows the button for the direction being scrolled, hides the opposite one, and schedules an
     * auto-hide.
     */
    inner class CommentsScrollListenerImpl : CommentsScrollListener {

        /**
         * Milliseconds after the last scroll event before a shown button fades out.
         */
        val autoHideDelay = 300L

        override fun scrollingUp() {
            val binding = this@CommentsListFragment.binding ?: return

            bottomButtonAnimation?.cancel()
            bottomButtonAnimation = binding.scrollToBottomButton.fadeOut()

            // True while the visual top end is not yet on screen: in the reversed layout that end
            // is the last item, otherwise position 0. For example, with 40 items reversed and the
            // last visible at 39 it is false, so the top button hides.
            val almostAtTheTop = if (isBottomStacked) {
                layoutManager.findLastVisibleItemPosition() < adapter.itemCount - 1
            } else {
                layoutManager.findFirstVisibleItemPosition() > 0
            }

            if (!almostAtTheTop) {
                Log.d(TAG, "almost at the top, fade out the scroll to top button.")
                binding.scrollToTopButton.fadeOut()
                return
            }

            autoDismissTopButton?.cancel()
            // Runs in the view lifecycle scope, so destroying the view cancels it.
            autoDismissTopButton = viewLifecycleOwner.lifecycleScope.launch {
                delay(autoHideDelay)
                binding.scrollToTopButton.fadeOut()
            }

            topButtonAnimation?.cancel()
            topButtonAnimation = binding.scrollToTopButton.fadeIn()
        }

        override fun scrollingDown() {
            val binding = this@CommentsListFragment.binding ?: return

            topButtonAnimation?.cancel()
            topButtonAnimation = binding.scrollToTopButton.fadeOut()

            // True while the visual bottom end is off screen: position 0 in the reversed layout,
            // the last item otherwise.
            val almostAtTheBottom = if (isBottomStacked) {
                layoutManager.findFirstVisibleItemPosition() > 0
            } else {
                layoutManager.findLastVisibleItemPosition() < adapter.itemCount - 1
            }

            if (!almostAtTheBottom) {
                Log.d(TAG, "almost at the bottom, fade out the scroll to bottom button")
                binding.scrollToBottomButton.fadeOut()
                return
            }

            autoDismissBottomButton?.cancel()
            autoDismissBottomButton = viewLifecycleOwner.lifecycleScope.launch {
                delay(autoHideDelay)
                binding.scrollToBottomButton.fadeOut()
            }

            bottomButtonAnimation?.cancel()
            bottomButtonAnimation = binding.scrollToBottomButton.fadeIn()
        }
    }

    /**
     * Shows the empty view instead of the list for an empty result and leaves the adapter's
     * previous items in place; the adapter must already exist.
     */
    fun apply(
        binding: FragmentCommentsListBinding,
        comments: List<CommentCell>
    ) {
        if (comments.isEmpty()) {
            binding.listView.isVisible = false
            binding.emptyView.isVisible = true
            return
        }
        binding.listView.isVisible = true
        binding.emptyView.isVisible = false

        adapter.submitList(comments)
    }
}

// ************************* //
// ***** EXTENSION FUNCS ***** //
// ************************* //

internal fun RecyclerView.addOnScrollListener(listener: CommentsScrollListener) {

    // Wraps the two-direction callback in a RecyclerView.OnScrollListener that reports direction
    // only after enough vertical movement.
    addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
            // Signed pixels scrolled since the current drag began; reset only when a new drag
            // starts, so flings keep adding to it.
            private var yDistance: Int = 0
            private var isDragging: Boolean = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                yDistance += dy
                // Movements under 50 px are ignored. For example, dy of -30 then -25 gives -55 and
                // calls scrollingUp; after that every further scroll step calls back again until
                // the next drag resets the sum.
                if (abs(yDistance) < 50) {
                    return
                }
                if (yDistance < 0) {
                    listener.scrollingUp()
                } else {
                    listener.scrollingDown()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> if (isDragging) {
                        isDragging = false
                    }
                    // Only the transition into dragging resets the distance, so repeated DRAGGING
                    // states within one gesture keep the total.
                    RecyclerView.SCROLL_STATE_DRAGGING -> if (!isDragging) {
                        yDistance = 0
                        isDragging = true
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> if (isDragging) {
                        isDragging = false
                    }
                }
            }
        }
    )

}

/**
 * Counts as showing only when VISIBLE and alpha is within 0.01 of fully opaque.
 */
private fun View.isShowing() =
    visibility == View.VISIBLE && abs(alpha - 1) < 0.01f

/**
 * Returns null without animating when already showing; otherwise makes the view visible and
 * animates alpha to 1 over 200 ms.
 */
internal fun View.fadeIn(): AnimatorSet? {
    if (isShowing()) {
        return null
    }
    // Random tag that ties the log lines of one animation together.
    val hash = Random.nextInt()
    Log.d("📰📝🧩 - $hash", "initiating fade in")
    val animAlpha = ObjectAnimator.ofFloat(this, "alpha", 1f)
    visibility = View.VISIBLE
    return AnimatorSet().apply {
        playTogether(animAlpha)
        interpolator = LinearInterpolator()
        duration = 200
        addListener(object : Animator.AnimatorListener {
            // Android's Animator.cancel() calls onAnimationCancel and then onAnimationEnd, so a
            // cancelled fade-in still ends fully opaque and visible.
            override fun onAnimationCancel(animation: Animator) {
                Log.d("📰📝🧩 - $hash", "animation cancelled")
            }

            override fun onAnimationEnd(animation: Animator) {
                Log.d("📰📝🧩 - $hash", "animation ended")
                alpha = 1f
                visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        start()
    }
}

/**
 * Returns null when the view is not showing; otherwise animates alpha to 0 over 200 ms and sets it
 * GONE at the end.
 */
internal fun View.fadeOut(): AnimatorSet? {
    if (!isShowing()) {
        return null
    }
    val hash = Random.nextInt()
    Log.d("📰📝🧩 - $hash", "initiating fade out")
    val animAlpha = ObjectAnimator.ofFloat(this, "alpha", 0f)
    visibility = View.VISIBLE
    return AnimatorSet().apply {
        playTogether(animAlpha)
        interpolator = LinearInterpolator()
        duration = 200
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                Log.d("📰📝🧩 - $hash", "animation cancelled")
            }

            // Also runs after a cancel, so cancelling a fade-out still leaves the view transparent
            // and GONE.
            override fun onAnimationEnd(animation: Animator) {
                Log.d("📰📝🧩 - $hash", "animation ended")
                alpha = 0f
                visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        start()
    }
}
