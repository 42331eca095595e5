/*
 * Shows a story's comments as two stacked lists, one oldest first and one newest first, and
 * cross-fades between them so that scroll-to-top and scroll-to-bottom become a jump to the start
 * or end of the right list. The activity-scoped StoryViewModel supplies the story, the member's
 * relationship to it and events; these drive the add-comment button and the comment-policy footer.
 * Scroll callbacks from either list feed two ScrollButtonsHandler instances that fade the floating
 * buttons. One CommentsActionModeHandler, shared by both lists, mirrors the selected comment
 * between them and routes edit, delete and report. The lists exist only after storyIdLoaded runs,
 * so the scroll, update and action-mode paths depend on it running first.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.CommentThreadState
import com.zalsanex.api.model.GetStoryCommentsSort
import com.zalsanex.api.model.Story
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.blocked
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.api.extensions.shouldShowContracted
import com.zalsanex.zalsanex.api.requester.StoryCommentsRequester
import com.zalsanex.zalsanex.databinding.FragmentCommentsContainerBinding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.story.StoryViewModel
import com.zalsanex.zalsanex.ui.activities.text.AddCommentActivity
import com.zalsanex.zalsanex.ui.fragments.lists.CommentPolicyActionsFragment
import com.zalsanex.zalsanex.ui.fragments.lists.CommentPolicyActionsFragmentListener
import com.zalsanex.zalsanex.ui.fragments.review.CommentActionsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ReportDialogFragment
import com.zalsanex.zalsanex.ui.interaction.FabListener
import com.zalsanex.zalsanex.util.deniedReasonResID
import com.zalsanex.zalsanex.util.displayTextResID
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Built through newInstance so the scroll-to-end flag travels in the arguments bundle and is still
 * there when the fragment is recreated.
 */
class StoryCommentsContainer : AbstractZalsanexFragment() {

    private lateinit var binding: FragmentCommentsContainerBinding

    companion object {
        private const val TAG = "\ud83d\udcf0\ud83d\udcdd\ud83e\udde9\ud83d\udce6"
        private const val ARG_SCROLL_TO_END = "ARG_SCROLL_TO_END"
        /**
         * Tags let storyIdLoaded find the child lists the child fragment manager already holds
         * after recreation, instead of adding a second copy of each.
         */
        private const val TAG_OLDEST_FIRST = "oldest_first_comments"
        private const val TAG_NEWEST_FIRST = "newest_first_comments"

        /**
         * onCreate reads the flag back with a default of false, so a fragment created without
         * arguments starts at the top.
         */
        @JvmStatic
        fun newInstance(scrollToBottom: Boolean): StoryCommentsContainer {
            val fragment = StoryCommentsContainer()
            val args = Bundle()
            args.putBoolean(ARG_SCROLL_TO_END, scrollToBottom)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned only in storyIdLoaded; any access before it runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var oldestFirstFragment: StoryCommentsFragment
    private lateinit var newestFirstFragment: StoryCommentsFragment

    /**
     * Created in onCreateView; the shared scroll listener and onScrollToButtonPressed drive them.
     */
    private lateinit var topScrollButtonHandler: ScrollButtonsHandler
    private lateinit var bottomScrollButtonHandler: ScrollButtonsHandler

    private lateinit var viewModel: StoryViewModel

    /**
     * Set only when the host context implements FabListener; otherwise the first fab click throws
     * because this lateinit was never assigned.
     */
    private lateinit var fabListener: FabListener

    // We can show either one fragment at a time (showOldest = true), or the other
    // (showOldest = false)
    private var showOldest = true
    /**
     * Blocks a second cross-fade from starting while one is running. onScrollToButtonPressed sets
     * it, and it is cleared either on the same-list path or when the fade ends.
     */
    private var isAnimating = false

    private var startScrolledToEnd = false

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. On RESULT_OK the statistics are reloaded and both lists
     * refresh after 100 ms.
     */
    private val editCommentWithResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            Log.d(TAG, "Successfully created comments in the server. Reloading comments to fetch new comment.")
            viewModel.reloadStatistics()
            updateCommentsIn(100)
        }
    }

    /**
     * Read through showOldest on every access, so it always follows the last swap. For example,
     * after a scroll-to-bottom swap showOldest is false and this returns the newest-first list.
     */
    private val currentlyDisplayedFragment: StoryCommentsFragment
        get() {
            return if (showOldest) {
                oldestFirstFragment
            } else {
                newestFirstFragment
            }
        }

    /**
     * The exact mirror of currentlyDisplayedFragment. The action-mode handler uses it to keep the
     * list underneath in step with the visible one.
     */
    private val hiddenFragment: StoryCommentsFragment
        get() {
            return if (showOldest) {
                newestFirstFragment
            } else {
                oldestFirstFragment
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is FabListener) {
            fabListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to the current value, false, when the key is absent.
        arguments?.let {
            startScrolledToEnd = it.getBoolean(ARG_SCROLL_TO_END, startScrolledToEnd)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentCommentsContainerBinding.inflate(inflater, container, false)

        topScrollButtonHandler = ScrollButtonsHandler(binding.scrollToTopButton)
        binding.scrollToTopButton.setOnClickListener {
            onScrollToButtonPressed(ScrollDirection.Top)
        }

        bottomScrollButtonHandler = ScrollButtonsHandler(binding.scrollToBottomButton)
        binding.scrollToBottomButton.setOnClickListener {
            onScrollToButtonPressed(ScrollDirection.Bottom)
        }

        // hideButton acts only on a visible button at alpha 1. With these starting values only the
        // bottom button can fade out, and the top button just stays transparent.
        binding.scrollToTopButton.alpha = 0f
        binding.scrollToBottomButton.alpha = 1f
        topScrollButtonHandler.hideButton()
        bottomScrollButtonHandler.hideButton()

        // The 10 ms delay pushes the jump past the current pass, giving the child-list transaction
        // from storyIdLoaded a chance to run first. The swap in onScrollToButtonPressed reads both
        // list fields.
        if (startScrolledToEnd) {
            viewLifecycleOwner.lifecycleScope.launch {
                delay(10)
                onScrollToButtonPressed(ScrollDirection.Bottom)
            }
        }

        binding.fab.setOnClickListener {
            fabListener.fabClicked()
        }

        // Adds the system-bar bottom inset to the footer's own bottom padding so its content
        // clears the navigation bar. API 30 and above read the typed insets, and older versions
        // read the deprecated field.
        binding.commentPolicyFooter.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            val bottom = if (Build.VERSION.SDK_INT >= 30) {
                windowInsets.getInsets(WindowInsets.Type.systemBars()).bottom
            } else {
                @Suppress("DEPRECATION")
                windowInsets.systemWindowInsetBottom
            }

            view.setPadding(
                    initialPadding.left,
                    initialPadding.top,
                    initialPadding.right,
                    initialPadding.bottom + bottom
            )
        }

        // Same inset handling as the footer, applied to the fab container.
        binding.fabContainer.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            val bottom = if (Build.VERSION.SDK_INT >= 30) {
                windowInsets.getInsets(WindowInsets.Type.systemBars()).bottom
            } else {
                @Suppress("DEPRECATION")
                windowInsets.systemWindowInsetBottom
            }

            view.setPadding(
                    initialPadding.left,
                    initialPadding.top,
                    initialPadding.right,
                    initialPadding.bottom + bottom
            )
        }

        // Scoped to the activity, so this fragment shares one StoryViewModel with its host. The
        // child lists are built here only if the story id is already set at this point.
        ViewModelProvider(requireActivity())[StoryViewModel::class.java].let { vm ->
            viewModel = vm
            viewModel.storyId?.let { storyIdLoaded(it) }
            // Three cases. If the member can comment, the fab shows and the footer shows only for
            // the story's owner. If the member cannot comment, the fab hides and the footer always
            // shows: the owner gets the editable policy and everyone else gets the denial reason.
            // If either value is missing, both are hidden.
            viewModel.storyAndRelationship.observe(viewLifecycleOwner) { (story, relationship) ->
                if (story != null && relationship != null) {
                    // Check if comments are enabled in the story.
                    if (relationship.commentThreadState == CommentThreadState.CanComment) {
                        binding.fab.visibility = View.VISIBLE

                        // Show policy icon only if the current member owns the story.
                        if (story.author.id == CurrentMemberManager.memberId) {
                            binding.commentPolicyFooter.visibility = View.VISIBLE
                            binding.commentsFooterIcon.visibility = View.VISIBLE
                            // The owner sees the resolved policy, and tapping the footer opens the
                            // sheet seeded with that same value.
                            val commentPolicy = getCommentPolicyForOwner(story)
                            binding.commentsFooterText.text =
                                    getString(commentPolicy.displayTextResID)
                            binding.commentPolicyFooter.setOnClickListener {
                                lifecycleScope.launch {
                                    showCommentPolicyActionSheet(commentPolicy)
                                }
                            }
                        } else {
                            binding.commentPolicyFooter.visibility = View.GONE
                        }
                    } else {
                        binding.fab.visibility = View.GONE
                        binding.commentPolicyFooter.visibility = View.VISIBLE

                        // Show policy icon only if the current member owns the story.
                        // Otherwise, just show why the comments are blocked with text only.
                        if (story.author.id == CurrentMemberManager.memberId) {
                            binding.commentsFooterIcon.visibility = View.VISIBLE
                            val commentPolicy = getCommentPolicyForOwner(story)
                            binding.commentsFooterText.text =
                                    getString(commentPolicy.displayTextResID)
                            binding.commentPolicyFooter.setOnClickListener {
                                lifecycleScope.launch {
                                    showCommentPolicyActionSheet(commentPolicy)
                                }
                            }
                        } else {
                            binding.commentsFooterIcon.visibility = View.GONE
                            binding.commentsFooterText.text =
                                    getString(relationship.commentThreadState.deniedReasonResID)
                        }
                    }
                } else {
                    binding.fab.visibility = View.GONE

                    // Hide the footer and adjust the scroll button insets accordingly.
                    binding.commentPolicyFooter.visibility = View.INVISIBLE
                    // The footer was just set INVISIBLE, so changeInsetsForBottom takes its
                    // no-footer path and gives the scroll-to-bottom container the system-bar inset
                    // itself.
                    changeInsetsForBottom()
                }
            }
            // Every event is marked handled before its type is checked, so events this fragment
            // ignores are consumed too. Only a failed policy update produces visible output, an
            // error snackbar.
            viewModel.events.observe(viewLifecycleOwner) { event ->
                event.isHandled = true
                when (event) {
                    is StoryViewModel.Event.StoryCommentPolicyUpdateFailed -> {
                        (activity as? AbstractZalsanexActivity)?.showErrorSnackBar(event.message)
                    }
                    else -> {}
                }
            }
        }

        return binding.root
    }

    /**
     * Reuses the child lists the fragment manager restored under their tags, or otherwise creates
     * them. The oldest-first list sorts by Date and the newest-first list by DateLatestFirst, and
     * each also gets an Updates requester for the same story. Both go into the same container,
     * stacked, and visibility and alpha decide which one the user sees.
     */
    private fun storyIdLoaded(storyId: String) {
        oldestFirstFragment = childFragmentManager.findFragmentByTag(TAG_OLDEST_FIRST) as? StoryCommentsFragment ?:
            StoryCommentsFragment.newInstance(
                StoryCommentsRequester(storyId, GetStoryCommentsSort.Date),
                false,
                false,
                StoryCommentsRequester(storyId, GetStoryCommentsSort.Updates)
            )
        newestFirstFragment = childFragmentManager.findFragmentByTag(TAG_NEWEST_FIRST) as? StoryCommentsFragment ?:
            StoryCommentsFragment.newInstance(
                StoryCommentsRequester(storyId, GetStoryCommentsSort.DateLatestFirst),
                true,
                true,
                StoryCommentsRequester(storyId, GetStoryCommentsSort.Updates)
            )

        val fragmentManager = childFragmentManager
        fragmentManager.beginTransaction().apply {
            // isAdded checks stop a restored list from being added a second time under the same
            // tag.
            if (!oldestFirstFragment.isAdded) add(R.id.comments_container, oldestFirstFragment, TAG_OLDEST_FIRST)
            if (!newestFirstFragment.isAdded) add(R.id.comments_container, newestFirstFragment, TAG_NEWEST_FIRST)

            // Wiring waits for the commit, when both lists are attached to the manager.
            runOnCommit {
                // One listener for both lists: scrolling up offers the top button and scrolling
                // down the bottom one, whichever list is scrolling.
                val commentsScrollListener =
                    object : CommentsScrollListener {
                        override fun scrollingUp() {
                            topScrollButtonHandler.showButton()
                            bottomScrollButtonHandler.hideButton()
                        }

                        override fun scrollingDown() {
                            topScrollButtonHandler.hideButton()
                            bottomScrollButtonHandler.showButton()
                        }
                    }

                oldestFirstFragment.addOnScrollListenerToCommentsList(commentsScrollListener)
                newestFirstFragment.addOnScrollListenerToCommentsList(commentsScrollListener)

                // A single shared handler lets selection and menu actions see both lists through
                // currentlyDisplayedFragment and hiddenFragment.
                val actionModeHandler = CommentsActionModeHandler()
                oldestFirstFragment.commentsActionModeCallback = actionModeHandler
                newestFirstFragment.commentsActionModeCallback = actionModeHandler
            }
        }.commitAllowingStateLoss()
    }

    /**
     * Top maps to the oldest-first list and Bottom to the newest-first list, since each list's
     * beginning is that end of the thread. If the target list is already visible, it just scrolls
     * to its beginning with animation. Otherwise the lists swap. For example, with showOldest
     * true, Bottom gives targetFragment false, so showOldest becomes false and the newest-first
     * list fades in.
     */
    private fun onScrollToButtonPressed(scrollTo: ScrollDirection) {
        if (isAnimating) {
            return
        }
        isAnimating = true

        topScrollButtonHandler.hideButton()
        bottomScrollButtonHandler.hideButton()

        val targetFragment = scrollTo == ScrollDirection.Top

        // In both cases scrollToBeginning is correct: the beginning of the newest-first list is
        // the bottom of the thread.
        if (showOldest == targetFragment) {
            val scrollingFragment = if (showOldest) oldestFirstFragment else newestFirstFragment

            scrollingFragment.scrollToBeginning(true)

            isAnimating = false
            return
        }

        showOldest = targetFragment

        // A single-value ObjectAnimator reads its start value from the view when it starts, so the
        // alphas set just below become the starting points of the fade.
        val oldestFadeAnim = ObjectAnimator.ofFloat(
                oldestFirstFragment.view,
                "alpha",
                if (showOldest) 1f else 0f
        )

        val newestFadeAnim = ObjectAnimator.ofFloat(
                newestFirstFragment.view,
                "alpha",
                if (showOldest) 0f else 1f
        )

        // Both lists must be visible for the fade. The incoming list starts at alpha 0 and the
        // outgoing one at 1.
        oldestFirstFragment.view?.visibility = View.VISIBLE
        newestFirstFragment.view?.visibility = View.VISIBLE
        oldestFirstFragment.view?.alpha = if (showOldest) 0f else 1f
        newestFirstFragment.view?.alpha = if (showOldest) 1f else 0f

        val animSet = AnimatorSet()
        animSet.playTogether(oldestFadeAnim, newestFadeAnim)
        animSet.interpolator = DecelerateInterpolator()
        animSet.duration = 250

        animSet.addListener(
            object : Animator.AnimatorListener {
                // Positions both lists without animation while the incoming one is still
                // transparent, so the user never sees the jump. Both end up at the same logical
                // place: for Top, the oldest comments head the oldest-first list and close the
                // newest-first one.
                override fun onAnimationStart(animation: Animator) {
                    // Not visible yet.
                    when (scrollTo) {
                        ScrollDirection.Top -> {
                            oldestFirstFragment.scrollToBeginning(false)
                            newestFirstFragment.scrollToEnd(false)
                        }
                        ScrollDirection.Bottom -> {
                            oldestFirstFragment.scrollToEnd(false)
                            newestFirstFragment.scrollToBeginning(false)
                        }
                    }
                }

                // Snaps to the final alphas in case the animator stopped short of them. It then
                // hides the outgoing list with INVISIBLE so that list, stacked underneath, no
                // longer draws or takes touches.
                override fun onAnimationEnd(animation: Animator) {
                    oldestFirstFragment.view?.alpha = if (showOldest) 1f else 0f
                    newestFirstFragment.view?.alpha = if (showOldest) 0f else 1f

                    isAnimating = false

                    oldestFirstFragment.view?.visibility = if (showOldest) View.VISIBLE else View.INVISIBLE
                    newestFirstFragment.view?.visibility = if (showOldest) View.INVISIBLE else View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Nothing to do.
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // Nothing to do.
                }
            }
        )

        animSet.start()
    }

    /**
     * Registers the inset handler for the scroll-to-bottom container. When the footer is visible
     * the footer already absorbs the system-bar inset, so the container keeps its own padding.
     * Otherwise the container takes the inset.
     */
    private fun changeInsetsForBottom() {
        if (binding.commentPolicyFooter.visibility == View.VISIBLE) {
            binding.scrollToBottomContainer.doOnApplyWindowInsets { view, _, initialPadding ->
                view.setPadding(
                        initialPadding.left,
                        initialPadding.top,
                        initialPadding.right,
                        initialPadding.bottom
                )
            }
        } else {

            binding.scrollToBottomContainer.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
                val bottom = if (Build.VERSION.SDK_INT >= 30) {
                    windowInsets.getInsets(WindowInsets.Type.systemBars()).bottom
                } else {
                    @Suppress("DEPRECATION")
                    windowInsets.systemWindowInsetBottom
                }

                // Only add the bottom inset if it is greater than the initial padding;
                // otherwise keep the initial padding.
                val extraBottom = if (initialPadding.bottom < bottom) {
                    // For example, initial padding 16 with an inset of 48 gives 64, while initial
                    // padding 60 with an inset of 48 stays 60.
                    initialPadding.bottom + bottom
                } else {
                    initialPadding.bottom
                }
                view.setPadding(
                        initialPadding.left,
                        initialPadding.top,
                        initialPadding.right,
                        extraBottom
                )
            }
        }
    }

    /**
     * In milliseconds.
     */
    fun updateCommentsIn(millis: Long) {
        // Forwards the same delay to both lists so they stay consistent after a change. Both list
        // fields must already be set by storyIdLoaded.
        oldestFirstFragment.updateCommentsIn(millis)
        newestFirstFragment.updateCommentsIn(millis)
    }

    /**
     * Returns without showing anything until the story has loaded. Each option maps to one policy
     * update on the view model. Account default sends null, which getCommentPolicyForOwner then
     * resolves through its fallbacks. A failed update comes back through the events observer as a
     * snackbar.
     */
    internal fun showCommentPolicyActionSheet(commentPolicy: CommentPolicy) {
        viewModel.story.value ?: return

        val fragment =
            CommentPolicyActionsFragment.newInstance(
                commentPolicy,
                object : CommentPolicyActionsFragmentListener {
                    override fun anyoneTapped(fragment: CommentPolicyActionsFragment) {
                        viewModel.updateStoryCommentPolicy(CommentPolicy.Anyone)
                    }

                    override fun friendsTapped(fragment: CommentPolicyActionsFragment) {
                        viewModel.updateStoryCommentPolicy(CommentPolicy.Friends)
                    }

                    override fun youTapped(fragment: CommentPolicyActionsFragment) {
                        viewModel.updateStoryCommentPolicy(CommentPolicy.You)
                    }

                    override fun accountDefaultTapped(fragment: CommentPolicyActionsFragment) {
                        viewModel.updateStoryCommentPolicy(null)
                    }
                }
            )
        // The sheet is shown only while this fragment is attached, since parentFragmentManager is
        // needed to show it.
        if (!isDetached && isAdded) {
            fragment.show(parentFragmentManager, fragment.tag)
        }
    }

    /**
     * Takes the first non-null value. For example, with no story policy and an author policy of
     * Friends the result is Friends, and when every level is null the result is Anyone.
     */
    private fun getCommentPolicyForOwner(story: Story): CommentPolicy {
        return story.commentPolicy
                ?: story.author.commentPolicy
                ?: CurrentMemberManager.currentMember?.commentPolicy
                ?: CommentPolicy.Anyone
    }

    /**
     * Fades one scroll button in or out over 200 ms and hides it 1000 ms after the last show.
     * autoHideJob and currentAnimatorSet hold the only pending timer and animation, and each new
     * call replaces them.
     */
    class ScrollButtonsHandler(val scrollToButton: TextView) {
        private val autoHideScrollToButtonsInMillis = 1000L
        private val animationDurationInMillis = 200L

        private var autoHideJob: Job? = null
        private var currentAnimatorSet: AnimatorSet? = null

        /**
         * Only a visible, fully opaque button counts as shown. A button still fading in, or one
         * left at partial alpha, does not.
         */
        private fun isShowingScrollToButton(): Boolean {
            return scrollToButton.visibility == View.VISIBLE &&
                    scrollToButton.alpha == 1f
        }

        /**
         * Each call cancels the pending timer and starts a new one, so steady scrolling keeps
         * pushing the auto-hide back.
         */
        fun showButton() {
            if (autoHideJob != null) {
                autoHideJob?.cancel()
            }
            // The delay runs on a background dispatcher, then hops to Main because hideButton
            // changes views, which must happen on the main thread.
            autoHideJob = CoroutineScope(Dispatchers.Default).launch {
                delay(autoHideScrollToButtonsInMillis)
                launch(Dispatchers.Main) {
                    hideButton()
                }
            }

            // An already-shown button only gets its timer reset, so no new fade starts.
            if (isShowingScrollToButton()) {
                return
            }

            // Stops a running fade, for example a fade-out, so two animators do not drive alpha at
            // once. The new fade continues from whatever alpha the button has now.
            currentAnimatorSet?.cancel()

            val alphaAnimation =
                    ObjectAnimator.ofFloat(scrollToButton, "alpha", 1f)
            scrollToButton.visibility = View.VISIBLE

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(alphaAnimation)
            animatorSet.interpolator = LinearInterpolator()
            animatorSet.duration = animationDurationInMillis

            animatorSet.addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            scrollToButton.alpha = 1f
                            scrollToButton.visibility = View.VISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            // Nothing to do.
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            // Nothing to do.
                        }
                    }
            )

            animatorSet.start()
            currentAnimatorSet = animatorSet
        }

        /**
         * A button that is not fully shown is left alone, and that includes one still mid-fade-in.
         * Otherwise the auto-hide timer and any running fade are cancelled before the fade-out
         * starts.
         */
        fun hideButton() {
            if (!isShowingScrollToButton()) {
                return
            }

            autoHideJob?.cancel()
            currentAnimatorSet?.cancel()

            val alphaAnimation =
                    ObjectAnimator.ofFloat(scrollToButton, "alpha", 0f)
            // The button stays VISIBLE while it fades, and becomes INVISIBLE only when the fade
            // ends.
            scrollToButton.visibility = View.VISIBLE

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(alphaAnimation)
            animatorSet.interpolator = LinearInterpolator()
            animatorSet.duration = animationDurationInMillis

            animatorSet.addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            scrollToButton.alpha = 0f
                            scrollToButton.visibility = View.INVISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            // Nothing to do.
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            // Nothing to do.
                        }
                    }
            )

            animatorSet.start()
            currentAnimatorSet = animatorSet
        }
    }

    enum class ScrollDirection {
        Top,
        Bottom
    }

    /**
     * An inner class, so it can reach both lists, the view model and the edit launcher of the
     * enclosing fragment.
     */
    inner class CommentsActionModeHandler : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
            // With nothing selected in the visible list, returning false aborts the action mode.
            val selectedComment = currentlyDisplayedFragment.selectedComment
            if (selectedComment == null) {
                return false
            }

            // Mirrors the selection into the list underneath so both lists show the same comment
            // as selected.
            hiddenFragment.selectComment(selectedComment)

            // Menu rules: on their own comment members can edit and delete. The story's owner can
            // delete and report other members' comments. Everyone else can only report, and
            // logged-out users get no action mode. A contracted comment hides every action, so for
            // a member's own contracted comment the mode opens with an empty menu.
            val isCommentFromCurrentMember =
                selectedComment.member?.id == CurrentMemberManager.memberId
            val isStoryFromCurrentMember =
                    viewModel.story.value?.author?.id == CurrentMemberManager.memberId

            // Without a mode there is no menu to fill, so the method returns false.
            if (mode != null) {
                mode.menuInflater?.inflate(R.menu.menu_context_comments, menu)

                val isContracted = selectedComment.shouldShowContracted

                if (isCommentFromCurrentMember) {
                    mode.menu.findItem(R.id.action_edit).isVisible = !isContracted
                    mode.menu.findItem(R.id.action_delete).isVisible = !isContracted
                    mode.menu.findItem(R.id.action_report).isVisible = false
                } else if (isStoryFromCurrentMember) {
                    mode.menu.findItem(R.id.action_edit).isVisible = false
                    mode.menu.findItem(R.id.action_delete).isVisible = !isContracted
                    mode.menu.findItem(R.id.action_report).isVisible = !isContracted
                } else {
                    if (!CurrentMemberManager.loggedIn()) {
                        mode.finish()
                        return false
                    }

                    mode.menu.findItem(R.id.action_edit).isVisible = false
                    mode.menu.findItem(R.id.action_delete).isVisible = false
                    mode.menu.findItem(R.id.action_report).isVisible = !isContracted
                }

                return true
            }

            return false
        }

        /**
         * Returning false reports that the menu was not changed after creation.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
            return false
        }

        /**
         * The chosen action runs while the comment is still selected. mode.finish then ends the
         * mode, and onDestroyActionMode clears the selection in both lists.
         */
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when (item?.itemId) {
                R.id.action_delete -> {
                    deleteComment()
                }
                R.id.action_edit -> {
                    editComment()
                }
                R.id.action_report -> {
                    reportComment()
                }
            }

            mode?.finish()
            return false
        }

        /**
         * Clears both lists, matching the mirrored selection made in onCreateActionMode.
         */
        override fun onDestroyActionMode(mode: ActionMode?) {
            currentlyDisplayedFragment.deselectComment()
            hiddenFragment.deselectComment()
        }

        /**
         * Deletes through the visible list. The hidden list is not edited directly but reloads
         * after 100 ms.
         */
        private fun deleteComment() {
            currentlyDisplayedFragment.deleteSelectedComment()
            hiddenFragment.updateCommentsIn(100)
        }

        /**
         * Sends the story id and the selected comment to AddCommentActivity through
         * editCommentWithResult, so a successful edit refreshes statistics and both lists. The
         * cast to Serializable? passes null through when nothing is selected.
         */
        private fun editComment() {
            val storyId = viewModel.storyId

            val intent =
                    Intent(context, AddCommentActivity::class.java).apply {
                        putExtra(Intent.EXTRA_TITLE, "Edit Comment")
                        putExtra("EXTRA_STORY_ID", storyId)
                        putExtra("EXTRA_COMMENT", currentlyDisplayedFragment.selectedComment as Serializable?)
                    }
            editCommentWithResult.launch(intent)
        }

        /**
         * Copies the selection into a local first because the action mode ends right after this
         * returns and clears it, while the sheet's callbacks need the comment later. With no
         * selection nothing is shown.
         */
        private fun reportComment() {
            val comment = currentlyDisplayedFragment.selectedComment

            if (comment != null) {
                val args =
                        Bundle().apply { this.putSerializable("ARG_COMMENT", comment as Serializable) }
                val fragment = CommentActionsFragment().apply { arguments = args }
                fragment.listener =
                        object : CommentActionsFragment.Listener {
                            // Closes the sheet, then opens the report dialog for this comment's id
                            // on this fragment's child manager.
                            override fun reportComment(fragment: CommentActionsFragment) {
                                fragment.dismiss()
                                ReportDialogFragment()
                                        .apply { itemId = comment.id }
                                        .show(childFragmentManager, "ReportDialogFragment")
                            }

                            // Toggles blocking for the comment's author, passing the comment's
                            // current blocked state. Nothing happens if the comment has no member
                            // id.
                            override fun blockMember(fragment: CommentActionsFragment) {
                                fragment.dismiss()
                                val id = comment.member?.id
                                if (id != null) {
                                    currentlyDisplayedFragment.toggleMemberBlock(id, comment.blocked)
                                }
                            }
                        }
                fragment.show(childFragmentManager, tag)
            }
        }
    }
}
