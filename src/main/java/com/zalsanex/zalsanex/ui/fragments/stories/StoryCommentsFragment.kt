/*
 * Shows a story's comments in a RecyclerView whose data, selection and update polling live in
 * StoryCommentsViewModel. newInstance packs two requesters and the stacking and hidden flags into
 * the arguments. onCreate hands the requesters to the view model and builds the adapter with
 * listeners for member taps, long presses and expand or collapse. onViewCreated wires the layout
 * manager, the load-more listener and the observers, then starts loading. Comment lists go to the
 * adapter, while one-shot events switch the empty view or show snackbars on the host activity.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.StoryCommentsRequester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.helpers.getBottomInsetWithNavigationBar
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.story.StoryViewModel
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.interaction.CommentSelectionListener
import com.zalsanex.zalsanex.ui.interaction.CommentsUpdatedListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.item.CollapsableCellSelectionListener
import com.zalsanex.zalsanex.ui.item.CommentsListAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable

class StoryCommentsFragment : AbstractZalsanexFragment() {

    /**
     * Finishes any open action mode on every long press, then starts a new one only if a comment
     * is still selected after the toggle.
     */
    private inner class CommentsListener: CommentSelectionListener {
        /**
         * Held so the next long press can close the mode this listener started.
         */
        private var currentActionMode: ActionMode? = null

        override fun commentLongPressed(comment: AbstractComment) {
            viewModel.toggleSelectComment(comment)
            currentActionMode?.finish()
            // If the toggle left nothing selected, let is skipped and the field becomes null.
            currentActionMode = viewModel.selectedComment?.let { _ ->
                activity?.startActionMode(commentsActionModeCallback)
            }
        }
    }

    /**
     * Fragment-scoped, so selection and loaded comments are separate from other comment fragments.
     */
    internal val viewModel: StoryCommentsViewModel by viewModels()
    val selectedComment: AbstractComment? get() = viewModel.selectedComment

    /**
     * Activity-scoped story state, read only to tell the adapter who the story's author is.
     */
    private val storyViewModel: StoryViewModel by activityViewModels()

    /**
     * Both requesters are assigned in onCreate from the arguments, before the view model receives
     * them.
     */
    private lateinit var requester: StoryCommentsRequester
    private lateinit var updatesRequester: StoryCommentsRequester
    /**
     * Created once in onCreate and kept across view recreation; onDestroyView only detaches it
     * from the list.
     */
    private lateinit var adapter: CommentsListAdapter

    private var memberSelectionListener: MemberSelectionListener? = null
    private var commentsUpdatedListener: CommentsUpdatedListener? = null
    /**
     * Used as the callback for the action mode started on long press, so the host sets it before
     * that happens.
     */
    var commentsActionModeCallback: ActionMode.Callback? = null

    private var binding: FragmentSummariesListBinding? = null

    /**
     * Also passed as reverseLayout, so when true, adapter index 0 is drawn at the bottom.
     */
    private var isBottomStacked = false
    // The last adapter index applies only to one end, depending on the stacking direction; the other end is 0.
    private val bottomPosition: Int get() {
        // Example: with 5 items and no bottom stacking, bottomPosition is 4 and topPosition is 0;
        // an empty list gives 0 instead of -1.
        return if (!isBottomStacked) {
            (adapter.itemCount - 1).coerceAtLeast(0)
        } else { 0 }
    }
    private val topPosition: Int get() {
        return if (isBottomStacked) {
            (adapter.itemCount - 1).coerceAtLeast(0)
        } else { 0 }
    }

    /**
     * Resolves to index 0 in both stacking modes, because bottomPosition and topPosition swap
     * roles; does nothing without a view.
     */
    fun scrollToBeginning(animated: Boolean) {
        val listView = binding?.listView ?: return
        val targetIndex = when {
            !isBottomStacked -> topPosition
            else -> bottomPosition
        }
        scrollTo(listView, targetIndex, animated)
    }

    /**
     * Resolves to the last index (itemCount - 1, or 0 when empty) in both stacking modes.
     */
    fun scrollToEnd(animated: Boolean) {
        val listView = binding?.listView ?: return
        val targetIndex = when {
            isBottomStacked -> topPosition
            else -> bottomPosition
        }
        scrollTo(listView, targetIndex, animated)
    }

    /**
     * Listeners attach to the current RecyclerView only, so a call before the view exists is
     * dropped and a recreated view loses them.
     */
    fun addOnScrollListenerToCommentsList(listener: CommentsScrollListener) {
        val currentBinding = binding ?: return
        currentBinding.listView.addOnScrollListener(CommentsScrollDispatcher(listener))
    }

    fun selectComment(selectedComment: AbstractComment) {
        viewModel.selectComment(selectedComment)
    }

    fun deselectComment() {
        viewModel.deselectComment()
    }

    fun deleteSelectedComment() {
        viewModel.deleteSelectedComment()
    }

    fun toggleMemberBlock(ownerId: String, isBlocked: Boolean) {
        viewModel.toggleMemberBlock(ownerId, isBlocked)
    }

    /**
     * The host context becomes the listener only if it implements each interface; onDetach clears
     * both.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is MemberSelectionListener) {
            memberSelectionListener = context
        }

        if (context is CommentsUpdatedListener) {
            commentsUpdatedListener = context
        }
    }

    /**
     * The view model's fields are set before super.onCreate, and onAttach has already run, so the
     * updates listener passed on is the attached host's.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.run {
            isBottomStacked = getBoolean(ARG_IS_BOTTOM_STACK, false)
            requester = getSafeSerializable(ARG_REQUESTER, StoryCommentsRequester::class.java)
                ?: return
            updatesRequester = getSafeSerializable(ARG_UPDATE_REQUESTER, StoryCommentsRequester::class.java)
                ?: return
        }
        viewModel.requester = requester
        viewModel.updatesRequester = updatesRequester
        viewModel.commentsUpdatedListener = commentsUpdatedListener

        super.onCreate(savedInstanceState)

        val commentSelectionListener = CommentsListener()

        val collapsableCellSelectionListener = object : CollapsableCellSelectionListener {
            override fun expandCell(commentID: String) {
                viewModel.expandCell(commentID)
            }
            override fun collapseCell(commentID: String) {
                viewModel.collapseCell(commentID)
            }
        }
        // The member listener is whatever onAttach captured, possibly null.
        adapter = CommentsListAdapter(memberSelectionListener, commentSelectionListener, collapsableCellSelectionListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val newBinding = FragmentSummariesListBinding.inflate(inflater, container, false)
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets the long-lived adapter drop its hold on the destroyed
        // RecyclerView.
        binding?.listView?.adapter = null
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        memberSelectionListener = null
        commentsUpdatedListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        val listView = binding.listView
        // Adds the bottom inset to the view's starting bottom padding, so the last item can scroll
        // clear of the navigation bar.
        listView.doOnApplyWindowInsets { v, windowInsets, initialPadding ->
            v.setPadding(
                initialPadding.left,
                initialPadding.top,
                initialPadding.right,
                initialPadding.bottom + windowInsets.getBottomInsetWithNavigationBar()
            )
        }
        binding.emptyView.setHeaderText(resources.getString(R.string.no_comments))

        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, isBottomStacked)

        // The load-more listener gets the same layout manager set on the list below, plus this
        // fragment.
        binding.listView.addOnScrollListener(StoryCommentsLoadMoreListener(layoutManager, this))

        binding.listView.also {
            it.layoutManager = layoutManager
            it.adapter = adapter
            (it.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        arguments?.getBoolean(ARG_STARTS_HIDDEN, false)?.let { startsHidden ->
            if (startsHidden) {
                // Both visibility and alpha are cleared, so showing it again needs both restored.
                binding.root.visibility = View.INVISIBLE
                binding.root.alpha = 0f
            }
        }

        // Pull-to-refresh is turned off and its spinner cleared; the layout's refresh view is not
        // used here.
        binding.swiperefresh.isEnabled = false
        binding.swiperefresh.isRefreshing = false

        // contentOwnerID becomes null when the story or its author is null.
        storyViewModel.story.observe(viewLifecycleOwner) { storyItem ->
            adapter.contentOwnerID = storyItem?.author?.id
        }

        viewModel.events.observe(viewLifecycleOwner) { event ->
            val zalsanexActivity = activity as? AbstractZalsanexActivity
            // The event is marked handled before it is dispatched. Every branch below counts as
            // consumed, even when the activity is not an AbstractZalsanexActivity and no
            // snackbar shows.
            val alreadyHandled = event.isHandled
            event.isHandled = true
            // Snackbar and log branches act only on the first delivery, while ShowEmptyView and
            // ShowActivities apply on every delivery, so a recreated view gets its empty or list
            // state back.
            when (event) {
                is StoryCommentsViewModel.Event.CommentDeleteFailed -> if (!alreadyHandled) zalsanexActivity?.showErrorSnackBar(event.message)
                is StoryCommentsViewModel.Event.BlockedCommentOwner -> {
                    if (alreadyHandled) return@observe
                    Log.d(
                        TAG,
                        "The comment owner (ID: ${event.blockedCommentOwnerID}) is now ${if (event.isBlocked) "blocked" else "unblocked"}."
                    )

                    // Only one of the two messages shows for a given isBlocked value.
                    if (event.isBlocked) {
                        zalsanexActivity?.showSuccessSnackBar("Member is blocked")
                    }
                    else if (!event.isBlocked) {
                        zalsanexActivity?.showSuccessSnackBar("Member is unblocked")
                    }
                }
                StoryCommentsViewModel.Event.ShowEmptyView -> {
                    binding.emptyView.visibility = View.VISIBLE
                    binding.listView.visibility = View.GONE
                }
                StoryCommentsViewModel.Event.ShowActivities -> {
                    binding.emptyView.visibility = View.GONE
                    binding.listView.visibility = View.VISIBLE
                }
                else -> Unit
            }
        }


        // The adapter diffs each submitted list against the one it already shows.
        viewModel.comments.observe(viewLifecycleOwner) { comments ->
            adapter.submitList(comments)
        }

        // Runs on every view creation, after the observers are registered, so nothing emitted by
        // the first load is missed.
        viewModel.loadInitialData()
    }

    /**
     * Forwards the delay in milliseconds to the view model's comment polling.
     */
    fun updateCommentsIn(millis: Long) {
        viewModel.startUpdatingComments(millis)
    }

    /**
     * Animated requests scroll smoothly; otherwise the list jumps straight to the position.
     */
    private fun scrollTo(listView: RecyclerView, targetPosition: Int, animated: Boolean) {
        if (animated) listView.smoothScrollToPosition(targetPosition)
        else listView.scrollToPosition(targetPosition)
    }

    companion object {
        private const val TAG = "\uD83D\uDCF0\uD83D\uDCDD\uD83E\uDDE9"

        private const val ARG_REQUESTER = "ARG_REQUESTER"
        private const val ARG_UPDATE_REQUESTER = "ARG_UPDATE_REQUESTER"
        private const val ARG_IS_BOTTOM_STACK = "ARG_IS_BOTTOM_STACK"
        private const val ARG_STARTS_HIDDEN = "ARG_STARTS_HIDDEN"

        /**
         * The values are stored in the arguments Bundle, so they survive fragment recreation.
         * updatesRequester follows the defaulted startsHidden, so callers that skip startsHidden
         * must name it.
         */
        fun newInstance(
            requester: StoryCommentsRequester,
            stackAtBottom: Boolean,
            startsHidden: Boolean = false,
            updatesRequester: StoryCommentsRequester
        ): StoryCommentsFragment =
            StoryCommentsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_REQUESTER, requester)
                    putSerializable(ARG_UPDATE_REQUESTER, updatesRequester)
                    putBoolean(ARG_IS_BOTTOM_STACK, stackAtBottom)
                    putBoolean(ARG_STARTS_HIDDEN, startsHidden)
                }
            }
    }
}
