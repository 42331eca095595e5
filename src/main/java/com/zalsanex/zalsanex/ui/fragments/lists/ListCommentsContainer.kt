/*
 * Shows a list's comments as two stacked child lists, one sorted oldest-first and one
 * newest-first, and cross-fades between them when the floating top or bottom buttons are pressed.
 * When FetchLidViewModel publishes the list id, listIdLoaded creates both children and adds them.
 * Once that transaction commits, it attaches scroll listeners whose drag distance shows or hides
 * the two buttons. Each button fades in and out and hides itself after a delay posted on
 * delayHandler. Separately, ListViewModel's list and relationship data drive reloadFooterState,
 * which sets the fab and the comment-policy footer, and the list owner can tap the footer to
 * change the policy.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.CommentThreadState
import com.zalsanex.api.model.GetListCommentsSort
import com.zalsanex.api.model.List
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ListCommentsRequester
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.list.ListViewModel
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.interaction.FabListener
import com.zalsanex.zalsanex.util.FetchLidViewModel

import kotlinx.coroutines.launch
import kotlin.math.abs

class ListCommentsContainer : AbstractZalsanexFragment() {

    /**
     * Scoped to the host activity, so it is shared with the activity and its other fragments; the
     * first access throws if the fragment has no activity, which the lazy delegate defers until
     * the view is being built.
     */
    private val viewModel: ListViewModel by lazy { activity?.let { ViewModelProvider(it).get(ListViewModel::class.java) } ?: throw Exception("Invalid Activity for list view model") }

    /**
     * Also activity-scoped; each id it emits builds a fresh pair of child lists in listIdLoaded.
     */
    private val listIdViewModel: FetchLidViewModel by lazy { activity?.let { ViewModelProvider(it).get(FetchLidViewModel::class.java) } ?: throw Exception("Invalid Activity for list lid view model") }

    /**
     * Assigned only when the attaching context implements FabListener, and the fab click reads it,
     * so the host must implement that interface or a tap fails on the uninitialised property.
     */
    private lateinit var fabListener: FabListener

    /**
     * Read from the arguments in onCreate. When true, the view cross-fades to the newest-first
     * list once the list id has arrived and both comment lists are added.
     */
    private var startScrolledToEnd = false

    /**
     * Vertical pixels scrolled during the current drag of the newest-first list; reset to 0 when a
     * drag starts and compared against a 50 px threshold.
     */
    var newestYDistance = 0
    /**
     * Same running total for the oldest-first list, kept separate so each list measures its own
     * drag.
     */
    var oldestYDistance = 0

    /**
     * Written by both lists' listeners; true only from DRAGGING until IDLE or SETTLING, so fling
     * movement after the finger lifts never toggles the buttons.
     */
    var isDragging = false

    private var scrollToTopButton: TextView? = null
    private var scrollToBottomButton: TextView? = null

    /**
     * Records the intended state rather than the animation's progress; it flips before the fade
     * starts so repeated show or hide calls return early.
     */
    private var isShowingTopButton = false
    /**
     * Pending auto-hide posted to delayHandler, kept so it can be removed when rescheduled or when
     * the button hides early.
     */
    private var topDelayRunnable : Runnable? = null
    /**
     * Running fade for the top button; it is cancelled before a new one starts so two animators
     * never drive the same alpha at once.
     */
    private var topAnimationSet: AnimatorSet? = null

    private var isShowingBottomButton = false
    private var bottomDelayRunnable : Runnable? = null
    private var bottomAnimationSet: AnimatorSet? = null

    /**
     * Blocks onButtonPressed while a cross-fade runs; it is cleared either in the fade's end
     * callback or on the early-return path.
     */
    private var isAnimating = false

    /**
     * True while the oldest-first list is the visible one, which is the state before any swap.
     */
    private var showOldest = true

    private var oldestFirstFragment: ListCommentsFragment? = null
    private var newestFirstFragment: ListCommentsFragment? = null

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; the auto-hide runnables run there.
     */
    private var delayHandler = Handler()

    private lateinit var commentsFooter: View
    private lateinit var commentsFooterIcon: View
    private lateinit var commentsFooterText: TextView

    private lateinit var scrollToTopContainer: View

    private lateinit var fab: FloatingActionButton

    /**
     * Falls back in order: the list's own policy, then the owner's, then the signed-in member's,
     * then Anyone. Example: list policy null and owner policy Friends gives Friends.
     */
    private fun getCommentPolicyForOwner(list: com.zalsanex.api.model.List): CommentPolicy {
        return list.commentPolicy
            ?: list.owner.commentPolicy
            ?: CurrentMemberManager.currentMember?.commentPolicy
            ?: CommentPolicy.Anyone
    }

    /**
     * Removes the pending auto-hide, clears the flag, stops any fade-in and fades the button out;
     * it does nothing when the flag is already false.
     */
    private fun hideBottomButton() {
        if (!isShowingBottomButton) {
            return
        }

        bottomDelayRunnable?.let { delayHandler.removeCallbacks(it) }
        bottomDelayRunnable = null
        isShowingBottomButton = false
        bottomAnimationSet?.cancel()
        bottomAnimationSet = hideView(scrollToBottomButton!!) { }
    }

    private fun hideTopButton() {
        if (!isShowingTopButton){
            return
        }

        topDelayRunnable?.let { delayHandler.removeCallbacks(it) }
        topDelayRunnable = null
        isShowingTopButton = false

        topAnimationSet?.cancel()
        topAnimationSet = hideView(scrollToTopButton!!){}
    }

    /**
     * Animates alpha from its current value to 0 over 225 ms. Making the view VISIBLE first lets
     * the fade be seen. The end callback pins alpha at 0 and sets INVISIBLE, which keeps the
     * layout space, then runs the callback.
     */
    private fun hideView(view: View, runnable: () -> Unit) : AnimatorSet {
        val anim1 = ObjectAnimator.ofFloat(view, "alpha", 0f)
        val animatorSet = AnimatorSet()
        view.visibility = View.VISIBLE
        animatorSet.playTogether(anim1)
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 225
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                view.alpha = 0f
                view.visibility = View.INVISIBLE
                runnable()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        animatorSet.start()
        return animatorSet
    }

    /**
     * A null id is ignored. Both children share an Updates-sorted requester as the last argument
     * and go into the same container; newestFirstFragment is added second, so it sits on top.
     */
    private fun listIdLoaded(id: String?) {
        id ?: return

        oldestFirstFragment = ListCommentsFragment.newInstance(ListCommentsRequester(id, GetListCommentsSort.Date),false, false, ListCommentsRequester(id, GetListCommentsSort.Updates))
        newestFirstFragment = ListCommentsFragment.newInstance(ListCommentsRequester(id, GetListCommentsSort.DateLatestFirst),true,true, ListCommentsRequester(id, GetListCommentsSort.Updates))

        // Committing with state loss allowed avoids an exception if the activity has already saved
        // its state; the runOnCommit block runs after the transaction is committed.
        parentFragmentManager.beginTransaction().apply {
            add(R.id.comments_container, oldestFirstFragment!!)
            add(R.id.comments_container, newestFirstFragment!!)

            runOnCommit {
                // A RecyclerView that is not yet available is skipped by the safe call, so that
                // list gets no listener. While dragging, dy adds up per drag; for example 20, 20
                // and 15 make 55, which passes the threshold and calls scrollingDown. Every later
                // event in the same drag calls again and so restarts the auto-hide timer.
                oldestFirstFragment?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)

                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                isDragging = false;
                            }
                            RecyclerView.SCROLL_STATE_DRAGGING -> {
                                oldestYDistance = 0;
                                isDragging = true;
                            }
                            RecyclerView.SCROLL_STATE_SETTLING -> {
                                isDragging = false;
                            }
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        if (!isDragging) {
                            return
                        }

                        oldestYDistance += dy

                        // Ignore small drags
                        if (abs(oldestYDistance) < 50) {
                            return
                        }

                        // A negative total means the content moved toward its start, so the top
                        // button is offered; positive offers the bottom one.
                        if (oldestYDistance < 0) {
                            scrollingUp()
                        } else {
                            scrollingDown()
                        }
                    }

                })
                // Mirrors the oldest-first listener but uses newestYDistance; isDragging is shared
                // between the two listeners.
                newestFirstFragment?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)

                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                isDragging = false;
                            }
                            RecyclerView.SCROLL_STATE_DRAGGING -> {
                                newestYDistance = 0;
                                isDragging = true;
                            }
                            RecyclerView.SCROLL_STATE_SETTLING -> {
                                isDragging = false;
                            }
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        if (!isDragging) {
                            return
                        }

                        newestYDistance += dy

                        if (abs(newestYDistance) < 50) {
                            return
                        }

                        if (newestYDistance < 0) {
                            scrollingUp()
                        } else {
                            scrollingDown()
                        }
                    }

                })

                // Swapping to the newest-first list waits until both child fragments are added,
                // since onButtonPressed needs their views.
                if (startScrolledToEnd) {
                    // Trace: showOldest starts true and scrollToBottom is true, so the match check
                    // fails and the method cross-fades to the newest-first list.
                    onButtonPressed(scrollToBottomButton!!, true)
                }
            }
        }.commitAllowingStateLoss()
    }

    /**
     * If the pressed direction matches the list already shown, it only scrolls that list with
     * animation. For example, pressing top while showOldest is true calls
     * oldestFirstFragment.scrollToTop(true). Otherwise it swaps lists. Either way, both floating
     * buttons are hidden first.
     */
    private fun onButtonPressed(button: View, scrollToBottom: Boolean) {
        if (isAnimating){
            return
        }

        isAnimating = true

        this.hideBottomButton()
        this.hideTopButton()

        // True when the oldest-first list should end up visible; the alphas, visibilities and
        // scroll targets below all key off it.
        val finalValue = !scrollToBottom

        if (showOldest != scrollToBottom) {
            if (showOldest) {
                oldestFirstFragment?.scrollToTop(true)
            } else {
                newestFirstFragment?.scrollToBottom(true)
            }

            isAnimating = false
            return
        }

        // Updated before the fade runs, so a press during the fade, already blocked by
        // isAnimating, would see the new state.
        showOldest = !scrollToBottom

        // The !! means this path assumes listIdLoaded has created both children; before that it
        // throws.
        val oldestAnim = ObjectAnimator.ofFloat(oldestFirstFragment!!.view, "alpha", if (finalValue) 1f else 0f)
        val bottomAnim = ObjectAnimator.ofFloat(newestFirstFragment!!.view, "alpha", if (finalValue) 0f else 1f)
        oldestFirstFragment?.view?.visibility = View.VISIBLE
        newestFirstFragment?.view?.visibility = View.VISIBLE

        // Starting alphas are set explicitly. Swapping to newest-first sets oldest to 1 and newest
        // to 0, so the fade starts from a fully shown current list.
        oldestFirstFragment?.view?.alpha = if (finalValue) 0f else 1f
        newestFirstFragment?.view?.alpha = if (finalValue) 1f else 0f

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(oldestAnim, bottomAnim)
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.duration = 250
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            // Pins the final alphas and makes the hidden list INVISIBLE so only the shown list
            // takes touches; clearing isAnimating here re-enables the buttons.
            override fun onAnimationEnd(animation: Animator) {
                oldestFirstFragment?.view?.alpha = if (finalValue) 1f else 0f
                newestFirstFragment?.view?.alpha = if (finalValue) 0f else 1f
                isAnimating = false
                oldestFirstFragment?.view?.visibility = if (finalValue) View.VISIBLE else View.INVISIBLE
                newestFirstFragment?.view?.visibility = if (finalValue) View.INVISIBLE else View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {}

            // At the start of the fade, both lists jump without animation to the same end: both to
            // the top when swapping to oldest-first, and both to the bottom otherwise.
            override fun onAnimationStart(animation: Animator) {
                if (finalValue) {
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
     * Kept before super so the listener is in place for everything that follows attachment.
     */
    override fun onAttach(context: Context) {
        if (context is FabListener) {
            fabListener = context
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is read here, before the view exists, and only used once the child lists are
        // committed.
        arguments?.let {
            startScrolledToEnd = it.getBoolean(ARG_SCROLL_TO_END)
        }
    }

    @SuppressLint("ClickableViewAccessibility", "ObservableScrollListener")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_list_comments_container, container, false)

        // Observed with viewLifecycleOwner, so LiveData delivers only once that owner is started;
        // the button fields assigned below are therefore set before listIdLoaded runs.
        listIdViewModel.liveId.observe(viewLifecycleOwner, {id ->
            listIdLoaded(id)
        })

        scrollToTopButton = view.findViewById(R.id.scroll_to_top_button)
        scrollToTopButton?.setOnClickListener { l ->
            onButtonPressed(l,false)
        }

        scrollToBottomButton = view.findViewById(R.id.scroll_to_bottom_button)
        scrollToBottomButton?.setOnClickListener { l ->
            onButtonPressed(l,true)
        }

        scrollToTopContainer = view.findViewById(R.id.scroll_to_top_container)

        // Both buttons start fully transparent. The following hide calls do nothing because both
        // flags are still false.
        scrollToBottomButton?.alpha = 0f
        scrollToTopButton?.alpha = 0f
        hideTopButton()
        hideBottomButton()

        fab = view.findViewById(R.id.fab)
        fab.setOnClickListener {
            fabListener.fabClicked()
        }

        commentsFooter = view.findViewById(R.id.comment_policy_footer)
        // The footer adds the bottom system inset to its own padding so its text sits above the
        // navigation bar.
        commentsFooter.doOnApplyWindowInsets { v, insets, padding ->
            v.setPadding(
                padding.left,
                padding.top,
                padding.right,
                padding.bottom + insets.systemWindowInsetBottom,
            )
        }
        commentsFooterIcon = view.findViewById(R.id.comments_footer_icon)
        commentsFooterText = view.findViewById(R.id.comments_footer_text)

        // The fab container gets the same bottom-inset padding so the fab clears the navigation
        // bar.
        view.findViewById<View>(R.id.fab_container).doOnApplyWindowInsets { v, insets, padding ->
            v.setPadding(
                padding.left,
                padding.top,
                padding.right,
                padding.bottom + insets.systemWindowInsetBottom,
            )
        }

        // Every list emission recomputes the footer. The footer click is wired only when the list
        // owner is the signed-in member and launches in lifecycleScope because the action sheet
        // method is suspend.
        viewModel.list.observe(viewLifecycleOwner){ list ->
            reloadFooterState()

            if (list.owner.id == CurrentMemberManager.memberId) {
                commentsFooter.setOnClickListener {
                    lifecycleScope.launch {
                        showCommentPolicyActionSheet()
                    }
                }
            }
        }

        // The fab rule here matches reloadFooterState: it is visible only for CanComment.
        viewModel.listRelationship.observe(viewLifecycleOwner) { listRelationship ->
            reloadFooterState()

            if (listRelationship.commentThreadState == CommentThreadState.CanComment) {
                fab.visibility = View.VISIBLE
            } else {
                fab.visibility = View.GONE
            }
        }

        return view
    }

    /**
     * Decision table. If either value is missing, the fab is gone and the footer is INVISIBLE.
     * With CanComment, the owner sees the policy footer and others see no footer. Otherwise, the
     * owner still sees the policy, and others see the denial reason without the icon, for example
     * FriendsOnly gives the friends-only text.
     */
    private fun reloadFooterState() {
        val listRelationship = viewModel.listRelationship.value
        val list = viewModel.list.value
        if (listRelationship == null || list == null) {
            fab.visibility = View.GONE
            commentsFooter.visibility = View.INVISIBLE
            changeInsetsForBottom()
            return
        }

        val commentsEnabled = listRelationship.commentThreadState == CommentThreadState.CanComment
        if (commentsEnabled) {
            fab.visibility = View.VISIBLE

            val isOwnList = list.owner.id == CurrentMemberManager.memberId
            if (isOwnList) {
                commentsFooter.visibility = View.VISIBLE
                commentsFooterIcon.visibility = View.VISIBLE
                commentsFooterText.text = textForCommentPolicy(getCommentPolicyForOwner(list))
            } else {
                commentsFooter.visibility = View.GONE
            }
        } else {
            fab.visibility = View.GONE
            commentsFooter.visibility = View.VISIBLE

            val isOwnList = list.owner.id == CurrentMemberManager.memberId
            if (isOwnList) {
                commentsFooterIcon.visibility = View.VISIBLE
                commentsFooterText.text = textForCommentPolicy(getCommentPolicyForOwner(list))
            } else {
                commentsFooterIcon.visibility = View.GONE
                commentsFooterText.text = textForCommentPolicyDeniedReason(listRelationship.commentThreadState)
            }
        }

        // Called on every path so the scroll-to-top container's bottom padding follows the
        // footer's final visibility.
        changeInsetsForBottom()
    }

    /**
     * Paired with scrollingUp so at most one floating button is shown at a time.
     */
    private fun scrollingDown() {
        hideTopButton()
        showBottomButton()
    }

    private fun scrollingUp() {
        showTopButton()
        hideBottomButton()
    }

    /**
     * The auto-hide is rescheduled on every call, even while the button is already showing, so
     * continuous dragging keeps it visible and it hides 4000 ms after the last call. The fade-in
     * runs only on the first call.
     */
    private fun showBottomButton() {
        // Hide the button again after 4 seconds without scrolling
        bottomDelayRunnable?.let { delayHandler.removeCallbacks(it) }
        bottomDelayRunnable = Runnable {
            this.hideBottomButton()
        }.also {
            delayHandler.postDelayed(it, 4000)
        }

        if (isShowingBottomButton) {
            return
        }

        isShowingBottomButton = true
        bottomAnimationSet?.cancel()
        bottomAnimationSet = showView(scrollToBottomButton!!){}
    }

    /**
     * Returns quietly if the list has not loaded. The list's own policy, which may be null, is
     * passed as the current choice. Account default sends null, which getCommentPolicyForOwner
     * then resolves from the owner or member.
     */
    private suspend fun showCommentPolicyActionSheet() {
        val list = viewModel.list.value
        if (list == null) {
            return
        }

        val fragment = CommentPolicyActionsFragment.newInstance(
            CommentPolicyActionsFragment.Context.LIST,
            list.commentPolicy,
            object : CommentPolicyActionsFragmentListener {
                override fun accountDefaultTapped(fragment: CommentPolicyActionsFragment) {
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
        // The sheet is shown only while the fragment is still attached to a manager, since the
        // coroutine may resume after detachment.
        if (!this.isDetached && this.fragmentManager != null) {
            fragment.show(parentFragmentManager, fragment.tag)
        }
    }

    /**
     * Same timing rules as showBottomButton, applied to the top button.
     */
    private fun showTopButton() {
        topDelayRunnable?.let { delayHandler.removeCallbacks(it) }
        topDelayRunnable = Runnable {
            this.hideTopButton()
        }.also {
            delayHandler.postDelayed(it, 4000)
        }

        if (isShowingTopButton) {
            return
        }

        isShowingTopButton = true
        topAnimationSet?.cancel()
        topAnimationSet = showView(scrollToTopButton!!){}
    }

    /**
     * Mirror of hideView: animates alpha to 1 over 225 ms, then pins alpha at 1 and VISIBLE.
     */
    private fun showView(view: View, runnable: () -> Unit) : AnimatorSet {
        val anim1 = ObjectAnimator.ofFloat(view, "alpha", 1f)
        val animatorSet = AnimatorSet()
        view.visibility = View.VISIBLE
        animatorSet.playTogether(anim1)
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 225
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                view.alpha = 1f
                view.visibility = View.VISIBLE
                runnable()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        animatorSet.start()
        return animatorSet
    }

    /**
     * The when is exhaustive over the policy type; Unknown shows its raw value in a fixed English
     * string rather than a resource.
     */
    private fun textForCommentPolicy(commentPolicy: CommentPolicy): String {
        return when (commentPolicy) {
            CommentPolicy.Anyone -> getString(R.string.comment_policy_default)
            CommentPolicy.Friends -> getString(R.string.comment_policy_friends)
            CommentPolicy.You -> getString(R.string.comment_policy_you)
            is CommentPolicy.Unknown -> "Allow replies from ${commentPolicy.value}"
        }
    }

    /**
     * Only FriendsOnly and NotValidated get specific messages; every other state uses the default
     * text.
     */
    private fun textForCommentPolicyDeniedReason(commentThreadState: CommentThreadState): String {
        return when (commentThreadState) {
            CommentThreadState.FriendsOnly -> getString(R.string.comments_deined_friends_only)
            CommentThreadState.NotValidated -> getString(R.string.comments_denied_not_validated)
            else -> getString(R.string.commented_denied_default)
        }
    }

    /**
     * A visible footer already absorbs the bottom inset, so the container keeps its base padding;
     * otherwise the container adds the system bottom inset itself.
     */
    fun changeInsetsForBottom() {
        if (commentsFooter.visibility == View.VISIBLE) {
            scrollToTopContainer.doOnApplyWindowInsets { v, _, padding ->
                v.setPadding(
                    padding.left,
                    padding.top,
                    padding.right,
                    padding.bottom
                )
            }
        } else {
            scrollToTopContainer.doOnApplyWindowInsets { v, insets, padding ->
                v.setPadding(
                    padding.left,
                    padding.top,
                    padding.right,
                    padding.bottom + insets.systemWindowInsetBottom
                )
            }
        }
    }

    /**
     * Forwards to both children; before listIdLoaded runs, both are null and the call does
     * nothing.
     */
    fun performUpdate() {
        oldestFirstFragment?.startUpdatingTask(100)
        newestFirstFragment?.startUpdatingTask(100)
    }

    /**
     * Applied only to children that exist now; a value set before they are created is not stored
     * or replayed.
     */
    fun setIsPublished(isPublished: Boolean) {
        oldestFirstFragment?.published = isPublished
        newestFirstFragment?.published = isPublished
    }

    companion object {
        @JvmStatic
        fun newInstance(scrollToBottom: Boolean) =
                ListCommentsContainer().apply {
                    // The flag travels in the arguments Bundle under ARG_SCROLL_TO_END, which
                    // onCreate reads back into startScrolledToEnd.
                    arguments = Bundle().apply {
                        putBoolean(ARG_SCROLL_TO_END, scrollToBottom)
                    }
                }

        private const val ARG_SCROLL_TO_END = "ARG_SCROLL_TO_END"
    }
}

private const val ARG_LIST_ID = "listID"
