/*
 * Hosts two stacked comment lists for one log entry, one oldest-first and one newest-first, and
 * cross-fades between them when the user jumps to the top or the bottom. Scroll listeners on both
 * lists add up drag distance and reveal a floating scroll-to-top or scroll-to-bottom button, which
 * hides itself after four seconds. The activity-scoped ReviewViewModel supplies the log entry and
 * the member's relationship to it. Each change to either one reruns reloadFooterState, which
 * decides whether the compose FAB and the comment-policy footer show and what the footer says. The
 * log entry id must come through newInstance arguments, because onCreateView throws without it or
 * without an activity.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.CommentThreadState
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.LogEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ReviewCommentsRequester
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.review.ReviewViewModel
import com.zalsanex.zalsanex.ui.fragments.lists.CommentPolicyActionsFragment
import com.zalsanex.zalsanex.ui.fragments.lists.CommentPolicyActionsFragmentListener
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.interaction.FabListener

import kotlin.math.abs

class ReviewCommentsContainer : AbstractZalsanexFragment() {
    private lateinit var viewModel: ReviewViewModel

    private lateinit var fab: FloatingActionButton
    /**
     * The host activity is expected to implement FabListener: onAttach sets this only in that
     * case, and the fab click handler reads it without a check.
     */
    private lateinit var fabListener: FabListener

    private lateinit var commentsFooter: View
    private lateinit var commentsFooterIcon: View
    private lateinit var commentsFooterText: TextView

    /**
     * Read from the arguments; when true, onCreateView posts a jump to the bottom shortly after
     * the view is built.
     */
    private var startScrolledToEnd: Boolean = false
    /**
     * True while the oldest-first list is the one on screen. It starts true to match that fragment
     * being created with startsHidden = false, and only onButtonPressed flips it.
     */
    private var showOldest: Boolean = true
    /**
     * Blocks onButtonPressed from starting a second cross-fade; it is cleared in the fade's
     * onAnimationEnd.
     */
    private var isAnimating: Boolean = false
    private var logEntryId: String? = null

    private var scrollToTopButton: TextView? = null
    private var scrollToBottomButton: TextView? = null

    private var newestFirstFragment: ReviewCommentsFragment? = null
    private var oldestFirstFragment: ReviewCommentsFragment? = null
    /**
     * Drag distance in pixels for each list, summed from onScrolled dy and reset to 0 when a new
     * drag begins.
     */
    var newestYDistance = 0
    var oldestYDistance = 0

    /**
     * Holds the state the button was last asked to reach, not animation progress, so repeated show
     * or hide calls start at most one animation.
     */
    private var isShowingTopButton: Boolean = false
    private var topAnimationSet: AnimatorSet? = null
    /**
     * The pending auto-hide for the top button; it is replaced on every showTopButton call and
     * removed on hide.
     */
    private var topDelayRunnable: Runnable? = null

    private var isShowingBottomButton: Boolean = false
    private var bottomAnimationSet: AnimatorSet? = null
    private var bottomDelayRunnable: Runnable? = null

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so the
     * auto-hide runnables run there.
     */
    private val delayHandler = Handler()

    /**
     * Shared by both lists. Only scroll events that arrive during a touch drag count, so
     * programmatic jumps and fling settling never toggle the buttons.
     */
    var isDragging = false

    private lateinit var scrollToTopContainer: View

    override fun onAttach(context: Context) {
        if (context is FabListener) {
            fabListener = context
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, logEntryId stays null and onCreateView throws.
        arguments?.let {
            logEntryId = it.getString(ARG_LOG_ENTRY_ID)
            startScrolledToEnd = it.getBoolean(ARG_SCROLL_TO_END, false)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_list_comments_container, container, false)
        if (activity != null) {
            activity?.let {
                viewModel = ViewModelProvider(it).get(ReviewViewModel::class.java)
            } ?: throw Exception("Invalid Activity for review view model")
            val logEntryId = logEntryId ?: throw Exception("Missing log entry id on Review Comments Container")

            // Reuses a child fragment restored under its tag, so a recreated container does not
            // add a second copy. Both lists use a separate Updates-sorted requester for their
            // update task.
            oldestFirstFragment = childFragmentManager.findFragmentByTag(TAG_OLDEST_FIRST) as? ReviewCommentsFragment ?: ReviewCommentsFragment.newInstance(
                    ReviewCommentsRequester(logEntryId, CommentsSort.Date),
                    stackAtBottom = false,
                    startsHidden = false,
                    updatesRequester = ReviewCommentsRequester(logEntryId, CommentsSort.Updates)
            )
            // The newest-first list stacks at the bottom and starts hidden beneath the
            // oldest-first list in the same container.
            newestFirstFragment = childFragmentManager.findFragmentByTag(TAG_NEWEST_FIRST) as? ReviewCommentsFragment ?: ReviewCommentsFragment.newInstance(
                    ReviewCommentsRequester(logEntryId, CommentsSort.DateLatestFirst),
                    stackAtBottom = true,
                    startsHidden = true,
                    updatesRequester = ReviewCommentsRequester(logEntryId, CommentsSort.Updates)
            )
            childFragmentManager
                .beginTransaction()
                .apply {
                    // Only fragments not already added are added, which keeps restored fragments
                    // from being inserted twice.
                    if (!oldestFirstFragment!!.isAdded) add(R.id.comments_container, oldestFirstFragment!!, TAG_OLDEST_FIRST)
                    if (!newestFirstFragment!!.isAdded) add(R.id.comments_container, newestFirstFragment!!, TAG_NEWEST_FIRST)
                }
                .runOnCommit {
                    // Runs in runOnCommit, after the transaction commits; if a child's
                    // recyclerView is still null then, the safe call leaves that list without a
                    // listener.
                    oldestFirstFragment?.recyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)

                            when (newState) {
                                RecyclerView.SCROLL_STATE_IDLE -> {
                                    isDragging = false
                                }
                                RecyclerView.SCROLL_STATE_DRAGGING -> {
                                    // Resetting at the start of each drag makes the 50 pixel
                                    // threshold measure only the current gesture.
                                    oldestYDistance = 0
                                    isDragging = true
                                }
                                RecyclerView.SCROLL_STATE_SETTLING -> {
                                    isDragging = false
                                }
                            }
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            if (!isDragging) return
                            oldestYDistance += dy

                            // Example: drag events of dy -20 and -20 sum to -40 and change
                            // nothing; a further -15 reaches -55 and calls scrollingUp. Each later
                            // event in the same drag calls it again, which restarts the
                            // four-second auto-hide.
                            if (abs(oldestYDistance) < 50) { // user needs to scroll up or down at least 50 pixels
                                return
                            }

                            // Negative dy means the list moved toward its start, so the top button
                            // is offered; positive dy offers the bottom button.
                            if (oldestYDistance < 0) {
                                scrollingUp()
                            } else {
                                scrollingDown()
                            }

                        }
                    })
                    // Same as the oldest-first listener, but it sums into newestYDistance while
                    // sharing isDragging.
                    newestFirstFragment?.recyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)

                            when (newState) {
                                RecyclerView.SCROLL_STATE_IDLE -> {
                                    isDragging = false
                                }
                                RecyclerView.SCROLL_STATE_DRAGGING -> {
                                    newestYDistance = 0
                                    isDragging = true
                                }
                                RecyclerView.SCROLL_STATE_SETTLING -> {
                                    isDragging = false
                                }
                            }
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            if (!isDragging) return
                            newestYDistance += dy

                            if (abs(newestYDistance) < 50) { // user needs to scroll up or down at least 50 pixels
                                return
                            }

                            if (newestYDistance < 0) {
                                scrollingUp()
                            } else {
                                scrollingDown()
                            }

                        }
                    })
                }
                .commitAllowingStateLoss()
            scrollToTopButton = view.findViewById(R.id.scroll_to_top_button)
            scrollToTopButton?.setOnClickListener {
                onButtonPressed(it, false)
            }
            scrollToBottomButton = view.findViewById(R.id.scroll_to_bottom_button)
            scrollToBottomButton?.setOnClickListener {
                onButtonPressed(it, true)
            }
            scrollToTopContainer = view.findViewById(R.id.scroll_to_top_container)
            // Both buttons start fully transparent. The hide calls below return at once, because
            // both isShowing flags start false.
            scrollToBottomButton?.alpha = 0f
            scrollToTopButton?.alpha = 0f
            hideTopButton()
            hideBottomButton()
            // Deferred by 10 ms so that it runs after onCreateView returns. With showOldest still
            // true, the bottom request takes the cross-fade path to the newest-first list.
            if (startScrolledToEnd) {
                view.postDelayed({
                    onButtonPressed(scrollToBottomButton!!, true)
                }, 10)
            }

            fab = view.findViewById(R.id.fab)
            fab.setOnClickListener {
                fabListener.fabClicked()
            }

            commentsFooter = view.findViewById(R.id.comment_policy_footer)
            // Adds the system bottom inset to the footer's own padding so its content stays above
            // the navigation bar.
            commentsFooter.doOnApplyWindowInsets { v, windowInsets, initialPadding ->
                v.setPadding(
                        initialPadding.left,
                        initialPadding.top,
                        initialPadding.right,
                        initialPadding.bottom + windowInsets.systemWindowInsetBottom
                )
            }
            commentsFooterIcon = view.findViewById(R.id.comments_footer_icon)
            commentsFooterText = view.findViewById(R.id.comments_footer_text)

            val fabContainer = view.findViewById<View>(R.id.fab_container)
            fabContainer.doOnApplyWindowInsets { v, windowInsets, initialPadding ->
                v.setPadding(
                        initialPadding.left,
                        initialPadding.top,
                        initialPadding.right,
                        initialPadding.bottom + windowInsets.systemWindowInsetBottom
                )
            }

            viewModel.logEntry().observe(viewLifecycleOwner, Observer { logEntry ->
                reloadFooterState()
                // Only the entry's owner gets a tappable footer, which opens the comment-policy
                // sheet.
                if (logEntry != null && logEntry.owner.id == CurrentMemberManager.memberId) {
                    commentsFooter.setOnClickListener {
                        showCommentPolicyActionSheet()
                    }
                }
            })

            viewModel.reviewRelationship().observe(viewLifecycleOwner, Observer { reviewRelationship ->
                reloadFooterState()
                // This runs after reloadFooterState and sets the fab from the relationship alone,
                // so it wins over that method's fab choice. For example, a CanComment relationship
                // with no log entry loaded ends with the fab visible.
                val canComment = reviewRelationship?.commentThreadState == CommentThreadState.CanComment
                if (canComment) {
                    fab.visibility = View.VISIBLE
                } else {
                    fab.visibility = View.GONE
                }
            })

        } else {
            throw Exception("Invalid Activity for review view model")
        }

        return view
    }

    /**
     * Called from the scroll listeners once a drag passes 50 pixels upward; scrollingDown below
     * handles the downward case the same way.
     */
    internal fun scrollingUp() {
        showTopButton()
        hideBottomButton()
    }

    internal fun scrollingDown() {
        hideTopButton()
        showBottomButton()
    }

    /**
     * Outcomes: either value missing hides the fab and the footer. CanComment shows the fab, and a
     * footer only for the owner. Otherwise the fab is hidden and the footer is shown: the owner
     * sees the policy with the icon, others see the denial reason without it.
     */
    private fun reloadFooterState() {
        val reviewRelationship = viewModel.reviewRelationship().value
        val logEntry = viewModel.logEntry().value
        if (reviewRelationship == null || logEntry == null) {
            fab.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the footer's space while data is still loading.
            commentsFooter.visibility = View.INVISIBLE
        } else {
            // First option, we can actually comment
            if (reviewRelationship.commentThreadState == CommentThreadState.CanComment) {

                fab.visibility = View.VISIBLE

                // The owner sees the comment policy footer
                if (logEntry.owner.id == CurrentMemberManager.memberId) {
                    commentsFooter.visibility = View.VISIBLE
                    commentsFooterIcon.visibility = View.VISIBLE
                    commentsFooterText.text = textForCommentPolicy(getCommentPolicyForOwner(logEntry))
                } else { // Others just get no footer
                    commentsFooter.visibility = View.GONE
                }
            } else { // Otherwise we can't comment
                fab.visibility = View.GONE
                commentsFooter.visibility = View.VISIBLE
                if (logEntry.owner.id == CurrentMemberManager.memberId) {
                    commentsFooterIcon.visibility = View.VISIBLE
                    commentsFooterText.text = textForCommentPolicy(getCommentPolicyForOwner(logEntry))
                } else {
                    commentsFooterIcon.visibility = View.GONE
                    commentsFooterText.text = textForCommentPolicyDeniedReason(reviewRelationship.commentThreadState)
                }
            }
        }
        // Runs after every footer change, because footer visibility decides whether the
        // scroll-to-top container must pad for the system inset itself.
        changeInsetsForBottom()
    }

    /**
     * Falls back in order: the entry's own policy, then the owner's, then the current member's,
     * then Anyone. Example: an entry with no policy whose owner has Friends resolves to Friends.
     */
    private fun getCommentPolicyForOwner(logEntry: LogEntry): CommentPolicy {
        return logEntry.commentPolicy ?: (logEntry.owner.commentPolicy ?: (CurrentMemberManager.currentMember?.commentPolicy
        ?: CommentPolicy.Anyone))

    }

    /**
     * FriendsOnly and NotValidated get their own text; every other state, CanComment included,
     * gets the default denial text.
     */
    private fun textForCommentPolicyDeniedReason(value: CommentThreadState): String {
        return when {
            value == CommentThreadState.FriendsOnly -> getString(R.string.comments_deined_friends_only)
            value == CommentThreadState.NotValidated -> getString(R.string.comments_denied_not_validated)
            else -> getString(R.string.commented_denied_default)
        }

    }

    /**
     * The when covers every CommentPolicy case without an else. An Unknown policy shows its raw
     * value after a literal English prefix.
     */
    private fun textForCommentPolicy(value: CommentPolicy): String {
        return when (value) {
            CommentPolicy.You -> getString(R.string.comment_policy_you)
            CommentPolicy.Friends -> getString(R.string.comment_policy_friends)
            CommentPolicy.Anyone -> getString(R.string.comment_policy_default)
            is CommentPolicy.Unknown -> "Allow replies from " + value.value
        }
    }

    private fun showCommentPolicyActionSheet() {
        // Does nothing while no log entry is loaded. The sheet receives the entry's own policy,
        // which may be null.
        viewModel.logEntry().value?.let { entry: LogEntry ->
            val actionSheetFragment = CommentPolicyActionsFragment.newInstance(
                                              entry.commentPolicy,
                                              object : CommentPolicyActionsFragmentListener {
                                                  override fun accountDefaultTapped(fragment: CommentPolicyActionsFragment) {
                                                      // Sends null, which clears the entry's policy so
                                                      // that getCommentPolicyForOwner falls back to the
                                                      // owner's account policy.
                                                      viewModel.updateListCommentPolicy(null)
                                                  }

                                                  override fun anyoneTapped(fragment: CommentPolicyActionsFragment) {
                                                      viewModel.updateListCommentPolicy(CommentPolicy.Anyone)
                                                  }

                                                  override fun friendsTapped(fragment: CommentPolicyActionsFragment) {
                                                      viewModel.updateListCommentPolicy(CommentPolicy.Friends)
                                                  }

                                                  override fun youTapped(fragment: CommentPolicyActionsFragment) {
                                                      viewModel.updateListCommentPolicy(CommentPolicy.You)
                                                  }
                                              }
                                      )

            // Shows the sheet only while this fragment is attached to a fragment manager;
            // otherwise the tap is dropped.
            if (!isDetached && fragmentManager != null) {
                actionSheetFragment.show(requireFragmentManager(), actionSheetFragment.tag)
            }
        }
    }

    /**
     * Starts the update task on both lists, so the hidden list stays current for the next
     * cross-fade.
     */
    fun performUpdate() {
        oldestFirstFragment?.startUpdatingTask(100)
        newestFirstFragment?.startUpdatingTask(100)
    }

    /**
     * Every call removes and reposts the four-second auto-hide, even when the button is already
     * showing. Only a hidden-to-shown change starts a fade.
     */
    private fun showTopButton() {
        topDelayRunnable?.let {
            delayHandler.removeCallbacks(it)
        }
        topDelayRunnable = Runnable {
            hideTopButton()
        }
        topDelayRunnable?.let {
            delayHandler.postDelayed(it, 4000)
        }

        if (isShowingTopButton) return
        isShowingTopButton = true
        topAnimationSet?.cancel()
        // Cancelling first matters: an Animator cancel also fires onAnimationEnd, so a running
        // fade-out snaps to alpha 0 and INVISIBLE before this fade-in sets VISIBLE and animates up
        // from there.
        topAnimationSet = showView(scrollToTopButton!!) {}
    }

    private fun hideTopButton() {
        // Returns early when already hidden, so repeated hide calls and the auto-hide firing after
        // a manual hide do nothing.
        if (!isShowingTopButton) return
        topDelayRunnable?.let {
            delayHandler.removeCallbacks(it)
        }

        // Cleared so that a later showTopButton does not try to remove a runnable that is no
        // longer posted.
        topDelayRunnable = null

        isShowingTopButton = false
        topAnimationSet?.cancel()
        topAnimationSet = hideView(scrollToTopButton!!) {}
    }

    /**
     * Same timer and state handling as showTopButton, applied to the bottom button.
     */
    private fun showBottomButton() {
        bottomDelayRunnable?.let {
            delayHandler.removeCallbacks(it)
        }

        bottomDelayRunnable = Runnable {
            hideBottomButton()
        }

        bottomDelayRunnable?.let {
            delayHandler.postDelayed(it, 4000)
        }

        if (isShowingBottomButton) return
        isShowingBottomButton = true
        bottomAnimationSet?.cancel()
        bottomAnimationSet = showView(scrollToBottomButton!!) {}
    }

    /**
     * Same as hideTopButton, applied to the bottom button.
     */
    private fun hideBottomButton() {
        if (!isShowingBottomButton) return
        bottomDelayRunnable?.let {
            delayHandler.removeCallbacks(it)
        }

        bottomDelayRunnable = null

        isShowingBottomButton = false
        bottomAnimationSet?.cancel()
        bottomAnimationSet = hideView(scrollToBottomButton!!) {}
    }

    /**
     * With one target value, ObjectAnimator fades from the view's current alpha to 1 over 225 ms.
     * Visibility is set first so the fade can be seen; onAnimationEnd, which also fires on cancel,
     * fixes the final alpha and visibility.
     */
    private fun showView(view: View, animationCompleteCallback: () -> Unit): AnimatorSet {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f)
        val animatorSet = AnimatorSet()
        view.visibility = View.VISIBLE
        animatorSet.playTogether(animator)
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 225
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                view.alpha = 1.0f
                view.visibility = View.VISIBLE
                animationCompleteCallback()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })

        animatorSet.start()
        return animatorSet
    }

    /**
     * The view stays VISIBLE while it fades from its current alpha to 0. At the end it becomes
     * INVISIBLE, so it keeps its layout space but is not drawn and gets no taps.
     */
    private fun hideView(view: View, animationCompleteCallback: () -> Unit): AnimatorSet {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f)
        val animatorSet = AnimatorSet()
        view.visibility = View.VISIBLE
        animatorSet.playTogether(animator)
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 225
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                view.alpha = 0.0f
                view.visibility = View.INVISIBLE
                animationCompleteCallback()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })

        animatorSet.start()
        return animatorSet
    }

    /**
     * With showOldest true, top smooth-scrolls the oldest list and bottom cross-fades to the
     * newest list. With showOldest false, bottom smooth-scrolls the newest list and top
     * cross-fades back. Both floating buttons are hidden first in every case.
     */
    fun onButtonPressed(button: View, scrollToBottom: Boolean) {
        if (isAnimating) return
        isAnimating = true

        hideBottomButton()
        hideTopButton()

        if (this.showOldest != scrollToBottom) {
            if (this.showOldest) {
                oldestFirstFragment?.scrollToTop(true)
            } else {
                newestFirstFragment?.scrollToBottom(true)
            }
            // The smooth-scroll path finishes at once, so the guard is released here rather than
            // in a listener.
            isAnimating = false
            return
        }

        val showOldest = !scrollToBottom
        this.showOldest = showOldest
        // These single-value animators read their start alpha when the set starts, which is after
        // the explicit start values below are assigned.
        val changeableOldestAlpha = ObjectAnimator.ofFloat(oldestFirstFragment!!.view, "alpha", if (showOldest) 1f else 0f)
        val changeableNewestAlpha = ObjectAnimator.ofFloat(newestFirstFragment!!.view, "alpha", if (showOldest) 0f else 1f)

        // Both lists must be VISIBLE for the fade; the outgoing one becomes INVISIBLE in
        // onAnimationEnd.
        oldestFirstFragment?.view?.visibility = View.VISIBLE
        newestFirstFragment?.view?.visibility = View.VISIBLE

        // The incoming list starts at 0 and the outgoing one at 1. Example: for a bottom jump,
        // oldest goes 1 to 0 and newest goes 0 to 1 over 250 ms.
        oldestFirstFragment?.view?.alpha = if (showOldest) 0f else 1f
        newestFirstFragment?.view?.alpha = if (showOldest) 1f else 0f

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(changeableOldestAlpha, changeableNewestAlpha)
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.duration = 250

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Fixes the final alphas in case the fade was cut short, then releases the
                // isAnimating guard.
                oldestFirstFragment?.view?.alpha = if (showOldest) 1f else 0f
                newestFirstFragment?.view?.alpha = if (showOldest) 0f else 1f
                this@ReviewCommentsContainer.isAnimating = false

                oldestFirstFragment?.view?.visibility = if (showOldest) View.VISIBLE else View.INVISIBLE
                newestFirstFragment?.view?.visibility = if (showOldest) View.INVISIBLE else View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                // Both lists jump without animation as the fade begins, so the incoming list is
                // already at the requested end when it appears, and the outgoing one matches for
                // the next switch.
                if (showOldest) {
                    oldestFirstFragment?.scrollToTop(false)
                    newestFirstFragment?.scrollToTop(false)
                } else {
                    oldestFirstFragment?.scrollToBottom(false)
                    newestFirstFragment?.scrollToBottom(false)
                }
            }
        })

        animatorSet.start()
    }

    /**
     * A visible footer already absorbs the system bottom inset, so the scroll-to-top container
     * keeps its initial padding. Otherwise the container adds the inset itself.
     */
    fun changeInsetsForBottom() {
        if (commentsFooter.visibility == View.VISIBLE) {
            scrollToTopContainer.doOnApplyWindowInsets { view, _, initialPadding ->
                view.setPadding(
                        initialPadding.left,
                        initialPadding.top,
                        initialPadding.right,
                        initialPadding.bottom
                )
            }
        } else {
            scrollToTopContainer.doOnApplyWindowInsets { view, windowInset, initialPadding ->
                view.setPadding(
                        initialPadding.left,
                        initialPadding.top,
                        initialPadding.right,
                        initialPadding.bottom + windowInset.systemWindowInsetBottom
                )
            }
        }

    }


    companion object {
        /**
         * Argument and fragment-tag keys. The tags must stay the same across recreation so
         * onCreateView can find restored child lists.
         */
        private const val ARG_LOG_ENTRY_ID = "listID"
        private const val ARG_SCROLL_TO_END = "ARG_SCROLL_TO_END"
        private const val TAG_OLDEST_FIRST = "oldest_first_comments"
        private const val TAG_NEWEST_FIRST = "newest_first_comments"

        /**
         * listId is stored as the log entry id that onCreate reads; scrollToBottom sets
         * startScrolledToEnd.
         */
        @JvmStatic
        fun newInstance(listId: String, scrollToBottom: Boolean): ReviewCommentsContainer {
            val fragment = ReviewCommentsContainer()
            val args = Bundle()
            args.putString(ARG_LOG_ENTRY_ID, listId)
            args.putBoolean(ARG_SCROLL_TO_END, scrollToBottom)
            fragment.arguments = args
            return fragment
        }
    }
}
