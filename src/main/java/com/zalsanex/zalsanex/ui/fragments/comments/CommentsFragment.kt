/*
 * Shows a comment thread in a nested navigation host whose start list is chosen by a scroll-to-end
 * argument, and wires that screen to a shared CommentsViewModel. The FAB and the view model's edit
 * events both open AddCommentActivity, and its results are returned to the view model through
 * appendNewComment or updateComment. The footerUI flow controls whether the footer and FAB are
 * visible. When the owner taps the footer, a policy sheet opens, and each choice there calls
 * setCommentPolicy. The binding exists only from onCreateView to onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.comments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.databinding.FragmentCommentsContainerBinding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.text.AddCommentActivity
import com.zalsanex.zalsanex.ui.fragments.lists.CommentPolicyActionsFragment
import com.zalsanex.zalsanex.ui.fragments.lists.CommentPolicyActionsFragmentListener
import com.zalsanex.zalsanex.util.deniedReasonResID
import com.zalsanex.zalsanex.util.displayTextResID
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

class CommentsFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; the collectors below capture a local
     * non-null copy instead of reading this field.
     */
    private var binding: FragmentCommentsContainerBinding? = null

    /**
     * Route names for the two list destinations in the nested navigation graph.
     */
    object ListType {
        const val LATEST_FIRST = "LatestFirst"
        const val EARLIEST_FIRST = "EarliestFirst"
    }

    /**
     * The owner comes from requireCommentsViewModelOwner instead of this fragment's own store, so
     * the instance is shared with whatever else uses that owner.
     */
    private val viewModel: CommentsViewModel by viewModels(
        ownerProducer = { requireCommentsViewModelOwner() }
    )

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var navController: NavController


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCommentsContainerBinding.inflate(inflater, container, false)
        // Cannot be null here because it was assigned on the previous line.
        return binding!!.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The local copy lets the lambdas below use the binding without null checks.
        val binding = this.binding ?: return

        // Layout-change animations stay inside the list container and are not passed up to its
        // parent views.
        binding.listCommentsView.layoutTransition.setAnimateParentHierarchy(false)

        binding.fab.setOnClickListener { _ ->
            val intent = Intent(context, AddCommentActivity::class.java)
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.add_comment))
            // Both the extra key and its value come from viewModel.type, so this one launch path
            // works for every thread type the view model is configured with.
            intent.putExtra(viewModel.type.addCommentIDExtraKey, viewModel.type.addCommentIDExtraValue)
            postComment.launch(intent)
        }

        // flowWithLifecycle stops collecting when the view drops below STARTED and starts again
        // when it returns, so snackbars and launches only happen while the view is visible.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.internalEvents
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { event ->
                    when (event) {
                        is CommentsViewModel.Event.Internal.EditComment -> {
                            val intent = Intent(context, AddCommentActivity::class.java)
                            // The title is written into the event's own extras bundle, and that
                            // bundle is then copied into the intent.
                            event.extras.putString(Intent.EXTRA_TITLE, getString(R.string.edit_comment))
                            intent.putExtras(event.extras)
                            editComment.launch(intent)
                        }

                        is CommentsViewModel.Event.Internal.DeleteFailed -> {
                            // The same composed message goes to both the log and the snackbar.
                            val msg = "Error deleting the comment".withError(event.error)
                            Log.w(TAG, msg)
                            showErrorSnackBar(msg)
                        }

                        is CommentsViewModel.Event.Internal.UpdateCommentPolicyFailed -> {
                            val msg = "Error updating the comment policy".withError(event.error)
                            Log.w(TAG, msg)
                            showErrorSnackBar(msg)
                        }
                    }
                }
        }

        // commentsContainer must host a NavHostFragment, and its navController is available only
        // after the view has been created.
        val navHostFragment = binding.commentsContainer.getFragment<NavHostFragment>()
        navController = navHostFragment.navController

        // For example, newInstance(true) starts on LATEST_FIRST, while false or missing arguments
        // start on EARLIEST_FIRST.
        val startDestination = if (startScrolledToEnd) {
            ListType.LATEST_FIRST
        } else {
            ListType.EARLIEST_FIRST
        }

        // One list destination per sort order; the start destination picks the initial one
        navController.graph = navController.createGraph(startDestination) {
            // The two destinations use the same fragment class and differ only in the default
            // ARG_SORT, which is the enum's name stored as a string.
            fragment<CommentsListFragment>(ListType.EARLIEST_FIRST) {
                argument("ARG_SORT") {
                    type = NavType.StringType
                    defaultValue = CommentsSort.Date.name
                }
            }
            fragment<CommentsListFragment>(ListType.LATEST_FIRST) {
                argument("ARG_SORT") {
                    type = NavType.StringType
                    defaultValue = CommentsSort.DateLatestFirst.name
                }
            }
        }

        // Footer and FAB visibility follow the footer state of the comment thread
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.footerUI
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { footerUI ->
                    when (footerUI) {
                        // With no footer state, both the FAB and the footer are hidden.
                        null -> {
                            binding.fab.visibility = View.GONE
                            binding.commentsFooter.visibility = View.GONE
                        }

                        CommentsViewModel.FooterUI.CanComment -> {
                            binding.fab.visibility = View.VISIBLE
                            binding.commentsFooter.visibility = View.GONE
                        }

                        is CommentsViewModel.FooterUI.CannotComment -> {
                            binding.fab.visibility = View.GONE
                            binding.commentsFooter.visibility = View.VISIBLE
                            // No icon is shown in this case; the text explains why the thread does
                            // not accept comments.
                            binding.commentsFooterIcon.visibility = View.GONE
                            binding.commentsFooterText.text = getString(footerUI.threadState.deniedReasonResID)
                        }

                        is CommentsViewModel.FooterUI.Owner -> {
                            binding.fab.visibility = View.VISIBLE
                            binding.commentsFooter.visibility = View.VISIBLE
                            // The listener is replaced on every emission, so a tap always opens
                            // the sheet with the most recent policy; it launches in the fragment's
                            // lifecycleScope, not the view's.
                            binding.commentsFooter.setOnClickListener { lifecycleScope.launch { showCommentPolicyActionSheet(footerUI.commentPolicy) } }

                            // A null thread policy falls back to the account's policy and then to
                            // Anyone; for example, a null thread policy with an account set to
                            // Friends shows the Friends text.
                            val currentCommentPolicy = footerUI.commentPolicy
                                ?: CurrentMemberManager.currentMemberAccount?.commentPolicy
                                ?: CommentPolicy.Anyone
                            binding.commentsFooterIcon.visibility = View.VISIBLE
                            binding.commentsFooterText.text = getString(currentCommentPolicy.displayTextResID)
                        }
                    }
                }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy, since this fragment can outlive its view.
        binding = null
    }


    //region ActivityResultLauncher processing


    private fun showCommentPolicyActionSheet(commentPolicy: CommentPolicy?) {
        val sheet = CommentPolicyActionsFragment.newInstance(
            commentPolicy = commentPolicy,
            listener = object : CommentPolicyActionsFragmentListener {
                override fun anyoneTapped(fragment: CommentPolicyActionsFragment) {
                    viewModel.setCommentPolicy(CommentPolicy.Anyone)
                }

                override fun friendsTapped(fragment: CommentPolicyActionsFragment) {
                    viewModel.setCommentPolicy(CommentPolicy.Friends)
                }

                override fun youTapped(fragment: CommentPolicyActionsFragment) {
                    viewModel.setCommentPolicy(CommentPolicy.You)
                }

                override fun accountDefaultTapped(fragment: CommentPolicyActionsFragment) {
                    viewModel.setCommentPolicy(null)
                }
            },
        )

        if (!isDetached && isAdded) {
            sheet.show(parentFragmentManager, sheet.tag)
        }
    }


    /**
     * Registered as a property initializer so registration happens before the fragment is started.
     * A comment update happens only for RESULT_OK with a deserializable ARG_COMMENT; cancelled
     * results and missing extras are ignored.
     */
    internal val editComment =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val comment =
                    result?.data?.extras?.getSafeSerializable("ARG_COMMENT", AbstractComment::class.java)
                if (comment != null) {
                    viewModel.updateComment(comment)
                }
            }
        }

    /**
     * Same result handling as editComment, except that the returned comment is appended as new
     * instead of replacing an existing one.
     */
    private val postComment =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val comment =
                    (result?.data?.extras?.getSafeSerializable("ARG_COMMENT", AbstractComment::class.java))
                if (comment != null) {
                    viewModel.appendNewComment(comment)
                }
            }
        }
    //endregion


    //region Helpers


    private val startScrolledToEnd: Boolean
        get() = arguments?.getBoolean(ARG_SCROLL_TO_END) ?: false


    //endregion


    companion object {

        private const val TAG = "\uD83D\uDCF0\uD83D\uDCDD\uD83E\uDDE9\uD83D\uDCE6"

        /**
         * Bundle key written by newInstance and read by startScrolledToEnd.
         */
        private const val ARG_SCROLL_TO_END = "ARG_SCROLL_TO_END"


        /**
         * Stores the flag in the arguments so it is still available when the fragment is
         * recreated.
         */
        @JvmStatic
        fun newInstance(scrollToBottom: Boolean): CommentsFragment {
            val fragment = CommentsFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(ARG_SCROLL_TO_END, scrollToBottom)
            }
            return fragment
        }
    }
}
