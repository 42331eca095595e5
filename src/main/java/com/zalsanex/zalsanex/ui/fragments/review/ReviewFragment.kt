/*
 * Shows one log entry on two pager tabs, the review body and its comments, and keeps the toolbar,
 * tab labels and subscribe icon in step with ReviewViewModel and CommentsViewModel. onCreateView
 * inflates the binding, and onViewCreated passes the entry id to the view model and builds the
 * pager, tabs and menu. It then starts collectors tied to the view lifecycle, which react to
 * loaded data, selected comments and one-off events. Toolbar clicks open action sheets or call the
 * view models, and results from the review sheet come back through a fragment result listener.
 * onDestroyView detaches the pager and drops the binding, so later callbacks reach it only through
 * nullable lookups.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.findNavController
import androidx.navigation.toRoute
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.blocked
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showSuccessSnackBar
import com.zalsanex.zalsanex.api.extensions.isPrivate
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.databinding.FragmentReviewBinding
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.review.AddLogEntryActivity
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsFragment
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel
import com.zalsanex.zalsanex.ui.fragments.film.CurrentFilmViewModel
import com.zalsanex.zalsanex.ui.fragments.modals.EnableNotificationDialogFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import com.zalsanex.zalsanex.ui.fragments.shared.TagsViewModel
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.io.Serializable

class ReviewFragment : Fragment(), CommentsViewModel.Owner {
    companion object {
        const val ARG_REVIEW_SHOW_LATEST_COMMENTS: String = "showLatestComments"
        private const val TAG = "ReviewFragment"
    }

    internal val viewModel: ReviewViewModel by destinationViewModels()
    internal val tagsModel: TagsViewModel by destinationViewModels()
    /**
     * Both of these are activity-scoped, so they are shared with other fragments of the same
     * activity. onPause relies on that when it clears the current film id.
     */
    private val reportUGCViewModel: ReportUGCViewModel by activityViewModels()
    internal val currentFilmViewModel: CurrentFilmViewModel by activityViewModels()

    /**
     * The factory reads logEntryId, which resolves the navigation route. The first access must
     * therefore come after the fragment sits on a nav back stack, which is why onViewCreated
     * touches it early.
     */
    internal val commentsViewModel: CommentsViewModel by viewModels {
        CommentsViewModel.Factory(CommentsViewModel.Type.Review(id = logEntryId))
    }

    /**
     * Resolved once, on first read, from the nearest back stack entry of type Route.LogEntry.
     * Navigation throws if no such entry is on the back stack.
     */
    private val route: Route.LogEntry by lazy {
        findNavController()
            .getBackStackEntry<Route.LogEntry>()
            .toRoute<Route.LogEntry>()
    }

    private val logEntryId: String
        get() = route.id
    internal val showLatestComments: Boolean
        get() = route.showLatestComments

    private var binding: FragmentReviewBinding? = null
    private var reviewTabPosition = 0
    /**
     * swipeToCommentsTab uses the literal 1, so it must change together with this value.
     */
    internal val commentsTabPosition = 1

    /**
     * A null tab gives a null position, which never equals 1, so the result is false.
     */
    private fun isCommentTab(tab: TabLayout.Tab?): Boolean {
        return tab?.position == commentsTabPosition
    }

    /**
     * Null before onCreateView, after onDestroyView, or before setupMenu has inflated the menu.
     * Callers use ?. so those cases do nothing.
     */
    internal val subscribeMenuItem: MenuItem?
        get() {
            return binding?.toolbar?.menu?.findItem(R.id.action_subscribe)
        }

    /**
     * With no statistics the plural label is used. Otherwise a negative count is raised to 0 and
     * picks R.string.comment, and 1 picks R.string.one_comment. For example, 5 gives the formatted
     * number, a space, then the comments string.
     */
    internal fun getCommentSectionTitle(reviewStatistics: ReviewStatistics?): String {
        if (reviewStatistics == null) return getString(R.string.comments)

        val commentsCount = reviewStatistics.counts.comments.coerceAtLeast(0)
        return when (commentsCount) {
            0 -> getString(R.string.comment)
            1 -> getString(R.string.one_comment)
            else -> {
                val formatter = UIUtils.numberFormatter()
                "${formatter.format(commentsCount)} ${getString(R.string.comments)}"
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentReviewBinding.inflate(inflater, container, false)
        // The !! cannot fail here because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        // Set before any collector starts, so the view model knows which entry to load and report
        // on.
        viewModel.logEntryId = logEntryId

        // Ensure commentsViewModel is created
        commentsViewModel

        // navigateUp uses the toolbar's own nav controller, so it pops back to the previous
        // destination.
        configureNavigateBack(binding.toolbar)

        // Setup ViewPager with tabs
        binding.container.adapter = SectionsPagerAdapter()

        // These labels are only the starting text. The reviewStatistics collector below later
        // overwrites the comments tab label with the count.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            if (position == reviewTabPosition) {
                tab.text = getString(R.string.review)
            } else if (position == commentsTabPosition) {
                tab.text = getString(R.string.comments)
            }
        }.attach()

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // The same rule as updateSubscribeButton: the item shows only on the comments
                    // tab and only for a logged-in member.
                    subscribeMenuItem?.isVisible =
                        isCommentTab(tab) && CurrentMemberManager.loggedIn()
                    when (tab.position) {
                        reviewTabPosition -> this@ReviewFragment.setTrackingScreen(
                            TrackScreen.Review.Page(logEntryId)
                        )

                        commentsTabPosition -> this@ReviewFragment.setTrackingScreen(
                            TrackScreen.Review.Comments(logEntryId)
                        )
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Order matters: the menu must be inflated before the click listener, title and collectors
        // look up its items.
        setupMenu(binding)

        setupMenuItemClick(binding)

        configureTitle(binding.toolbar)

        // Tied to viewLifecycleOwner, so the listener is removed when the view is destroyed and
        // re-registered on the next onViewCreated.
        registerReviewActionsListener(childFragmentManager)

        // Setup comments handling
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.events
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { event ->
                    if (event is CommentsViewModel.Event.External.CommentsUpdated) {
                        // The binding is read again from the field, so an event that arrives after
                        // onDestroyView does nothing.
                        this@ReviewFragment.binding?.let { swipeToCommentsTab(it) }
                    }
                }
        }

        // Handle the selected comment
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.selectedComment
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { comment ->
                    val commentSelected = comment != null
                    // The comment actions and the overflow action are mutually exclusive.
                    // Selecting a comment hides action_more, and clearing the selection restores
                    // it.
                    val menu = binding.toolbar.menu
                    menu.findItem(R.id.action_edit)?.isVisible = commentSelected
                    menu.findItem(R.id.action_delete)?.isVisible = commentSelected
                    menu.findItem(R.id.action_report)?.isVisible = commentSelected
                    menu.findItem(R.id.action_more)?.isVisible = !commentSelected
                }
        }

        // Collect review events
        viewLifecycleOwner.lifecycleScope.launch {
            // Events are handled by a separate collector that holds the fragment, so it can reach
            // the fragment's internal members.
            viewModel.events
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(ReviewEventCollector(this@ReviewFragment))
        }

        // Handle log entry data
        viewLifecycleOwner.lifecycleScope.launch {
            // Null is filtered out so the tags, comment owner, title and the jump to comments
            // only follow an entry that has actually loaded.
            viewModel.logEntry
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .collect(ReviewLogEntryCollector(this@ReviewFragment, binding))
        }

        // Handle review statistics updates
        viewLifecycleOwner.lifecycleScope.launch {
            // A null statistics value resets the label to the plain plural string.
            viewModel.reviewStatistics
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { statistics ->
                    binding.tabs.getTabAt(commentsTabPosition)?.text =
                        getCommentSectionTitle(statistics)
                }
        }

        // Handle bottom UI state updates
        viewLifecycleOwner.lifecycleScope.launch {
            // The review's bottom UI state is passed on to the comments view model, which renders
            // the footer.
            viewModel.bottomUIState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(commentsViewModel::setFooterUI)
        }

        // Handle relationship updates
        viewLifecycleOwner.lifecycleScope.launch {
            // Null relationships are skipped, so the icon keeps its setupMenu state until a
            // relationship loads.
            viewModel.reviewRelationship
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .map {
                    it.subscribed
                }
                .collect { subscribed ->
                    subscribeMenuItem?.updateSubscribeButton(subscribed)
                }
        }

        viewModel.eventLiveData.observe(viewLifecycleOwner) { it ->
            if (it.handled) return@observe
            when (it) {
                is ReviewViewModel.MemberBlocked -> {
                    if (it.isBlocked) {
                        showSuccessSnackBar("Member is blocked")
                    } else {
                        showSuccessSnackBar("Member is unblocked")
                    }
                }
            }
            it.handled = true
        }
        // AutoDispose ties this subscription to ON_DESTROY of the fragment's view; menu and
        // snackbar calls here go through nullable binding lookups.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // The last three event types are received but deliberately produce no UI here.
                when (it) {
                    is LogEntryLoadFailed ->
                        showErrorSnackBar("Error loading log entry".withError(it.error), 0)

                    is ReviewSubscriptionChanged -> {
                        subscribeMenuItem?.updateSubscribeButton(it.isSubscribed)
                        // Only subscription changes that come through this stream show a snackbar.
                        // The reviewRelationship collector updates the icon silently.
                        showSuccessSnackBar("Notifications have been ${if (it.isSubscribed) "enabled" else "muted"} for this thread")
                    }

                    is ReviewUpdateError ->
                        showErrorSnackBar("Error updating review".withError(it.error), 0)

                    is ReviewCommentPolicyUpdateFailed,
                    is ReviewCommentPolicyUpdated,
                    is ReviewLikedChanged -> {
                    }
                }
            }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, not only when leaving the screen. The shared film id is cleared
        // even if the user comes straight back.
        currentFilmViewModel.clearCurrentFilmId()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter first stops the pager from holding on to it after the view is
        // gone. The binding is dropped afterwards.
        binding?.container?.adapter = null
        binding = null
    }

    /**
     * Hosted on this fragment, so the two tab fragments live in its child fragment manager. The
     * position checks in createFragment must match the tab constants.
     */
    private inner class SectionsPagerAdapter(
        private val tabsCount: Int = 2
    ) : FragmentStateAdapter(this@ReviewFragment) {

        override fun getItemCount(): Int = tabsCount

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                reviewTabPosition -> ReviewContentsFragment()
                // Any position other than the two tab constants throws, so tabsCount above 2 would
                // crash on the third page.
                commentsTabPosition -> CommentsFragment.newInstance(false)
                else -> error("How did you get here?")
            }
        }
    }

    internal fun configureNavigateBack(toolbar: MaterialToolbar) {
        toolbar.setNavigationOnClickListener {
            toolbar.findNavController().navigateUp()
        }
    }

    /**
     * Examples: the current member's private review gives "Your Private Review". Another member's
     * public entry without a review gives the possessive short name followed by " Diary Entry".
     * With no entry loaded yet, the title is left empty.
     */
    internal fun configureTitle(toolbar: MaterialToolbar) {
        val logEntry = viewModel.logEntry.value
        if (logEntry == null) {
            toolbar.title = ""
            return
        }
        val privateString = if (logEntry.privacyPolicy.isPrivate) "Private " else ""
        val typeString = if (logEntry.review != null) "Review" else "Diary Entry"

        toolbar.title = if (CurrentMemberManager.memberId == logEntry.owner.id) {
            StringTransformations.enforceLeftToRight(
                "Your $privateString$typeString"
            )
        } else {
            StringTransformations.enforceLeftToRight(
                "${StringTransformations.possessify(logEntry.owner.shortName)} $privateString$typeString"
            )
        }
    }

    private fun setupMenu(binding: FragmentReviewBinding) {
        binding.toolbar.inflateMenu(R.menu.more)

        // Before the relationship has loaded, the icon starts in the unsubscribed state.
        val isSubscribed = viewModel.reviewRelationship.value?.subscribed ?: false
        subscribeMenuItem?.updateSubscribeButton(isSubscribed)
    }

    private fun setupMenuItemClick(binding: FragmentReviewBinding) {
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_more -> {
                    showReviewActionSheet()
                    true
                }

                R.id.action_subscribe -> {
                    subscribe()
                    true
                }
                // Comment related actions
                R.id.action_edit -> {
                    // Each comment action works only while a comment is selected. With none, it
                    // returns false and the click is not consumed.
                    commentsViewModel.selectedComment.value?.let { comment ->
                        commentsViewModel.editComment(comment)
                        // Deselecting right after the action hides the comment actions again
                        // through the selectedComment collector.
                        commentsViewModel.deselectComment()
                        true
                    } ?: false
                }

                R.id.action_delete -> {
                    commentsViewModel.selectedComment.value?.let { comment ->
                        commentsViewModel.deleteComment(comment.id)
                        commentsViewModel.deselectComment()
                        true
                    } ?: false
                }

                R.id.action_report -> {
                    commentsViewModel.selectedComment.value?.let { comment ->
                        showCommentActionSheet(comment)
                        true
                    } ?: false
                }

                else -> false
            }
        }
    }

    /**
     * A logged-out member never sees the item. With no binding nothing changes. When both push and
     * email comment notifications are off, the notify_off icon is set and the method returns
     * before setting a tint, so any earlier tint stays. Example: subscribed with push on gives
     * notify_on with the green tint.
     */
    internal fun MenuItem.updateSubscribeButton(isSubScribed: Boolean) {
        if (!CurrentMemberManager.loggedIn())
            isVisible = false
        else {
            binding?.let { b ->

                val onCommentTab = b.tabs.isOnCommentsTab()
                // Visibility follows the current tab, so a subscription event on the review tab
                // keeps the item hidden.
                isVisible = onCommentTab

                val isPushEnabled =
                    CurrentMemberManager.currentMemberAccount?.pushNotificationsForComments == true
                val isEmailEnabled =
                    CurrentMemberManager.currentMemberAccount?.emailComments == true
                if (!isPushEnabled && !isEmailEnabled) {
                    setIcon(R.drawable.notify_off)
                    return
                }

                setIcon(if (isSubScribed) R.drawable.notify_on else R.drawable.notify_muted)
                iconTintList = ContextCompat.getColorStateList(
                    requireContext(),
                    if (isSubScribed) R.color.green00E054 else R.color.grayAABBCC
                )
            }
        }
    }

    internal fun swipeToCommentsTab(binding: FragmentReviewBinding) {
        binding.container.setCurrentItem(1, true)
    }

    internal fun TabLayout.isOnCommentsTab(): Boolean {
        return selectedTabPosition == commentsTabPosition
    }

    /**
     * Does nothing until the entry has loaded. The owner relationship may be null and is passed as
     * is.
     */
    private fun showReviewActionSheet() {
        val logEntry = viewModel.logEntry.value ?: return
        val relationship: MemberRelationship? = viewModel.memberOwnerRelationshipLiveData.value
        val args = bundleOf(
            "ARG_LOG_ENTRY" to logEntry,
            "ARG_MEMBER_RELATIONSHIP" to relationship
        )

        val sheet = ReviewActionsFragment()
        sheet.arguments = args
        // The sheet runs in the child fragment manager, where registerReviewActionsListener
        // listens for results under the same key as this tag.
        sheet.show(childFragmentManager, "ReviewActionsFragment")
    }

    private fun showCommentActionSheet(comment: AbstractComment) {
        val args = bundleOf(
            "ARG_COMMENT" to comment
        )
        // The member id and blocked flag are captured now. A later block toggle from the same open
        // sheet acts on these values.
        val memberId = comment.member.id
        val isBlocked  = comment.blocked
        val sheet = CommentActionsFragment()
        sheet.listener = object : CommentActionsFragment.Listener {
            override fun reportComment(fragment: CommentActionsFragment) {
                fragment.dismiss()
                // reportComment is an extension on ReportUGCViewModel that takes the fragment as
                // receiver, hence the with block.
                with(reportUGCViewModel) { this@ReviewFragment.reportComment(comment.id) }
            }

            override fun blockMember(fragment: CommentActionsFragment) {
                fragment.dismiss()
                viewModel.blockCommentMember(memberId, isBlocked)
            }
        }
        sheet.arguments = args
        sheet.show(childFragmentManager, "CommentActionsFragment")
    }

    /**
     * Registered as a property initializer, because activity result launchers must be registered
     * before the fragment starts. Only RESULT_OK triggers a reload.
     */
    private val editReview =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.reloadReview()
            }
        }

    private fun subscribe() {
        // A missing member account counts as notifications disabled.
        val isEmailEnabled = CurrentMemberManager.currentMemberAccount?.emailComments ?: false
        val isPushEnabled =
            CurrentMemberManager.currentMemberAccount?.pushNotificationsForComments ?: false

        // Display warning modal if both email and push notifications are disabled
        if (!isEmailEnabled && !isPushEnabled) {
            // When both channels are off, the member is asked to enable notifications and the
            // subscription is not toggled.
            EnableNotificationDialogFragment().show(
                childFragmentManager,
                "EnableNotificationDialogFragment"
            )
        } else {
            viewModel.toggleSubscribed()
        }
    }

    private fun registerReviewActionsListener(manager: FragmentManager) {
        manager.setFragmentResultListener(
            "ReviewActionsFragment",
            viewLifecycleOwner
        ) { _, data ->
            val logEntry = viewModel.logEntry.value ?: return@setFragmentResultListener
            // Results are ignored when the entry is not loaded, the action is missing, or the name
            // matches no enum value. valueOf would throw on an unknown name, and runCatching turns
            // that into null.
            val actionName = data.getString("ARG_ACTION")
                ?: return@setFragmentResultListener
            val action =
                runCatching { ReviewActionsFragment.Action.valueOf(actionName) }.getOrNull()
                    ?: return@setFragmentResultListener

            when (action) {
                ReviewActionsFragment.Action.Delete -> {
                    viewModel.deleteLogEntry()
                }

                ReviewActionsFragment.Action.Edit -> {
                    val intent = Intent(context, AddLogEntryActivity::class.java)
                    intent.putExtra("logEntry", logEntry as Serializable)
                    editReview.launch(intent)
                }

                ReviewActionsFragment.Action.ChangeBackdrop -> {
                    viewModel.changeBackdrop()
                }

                ReviewActionsFragment.Action.ShareToInstagram -> {
                    activity?.let { hostActivity ->
                        hostActivity.lifecycleScope.launch {
                            shareLogEntry(hostActivity, logEntry)
                        }
                    }
                }

                ReviewActionsFragment.Action.Share -> {
                    // SharingHelper supplies intentForSharing as an extension, so it is called
                    // inside with.
                    startActivity(with(SharingHelper) { logEntry.intentForSharing() })
                }

                ReviewActionsFragment.Action.Report -> {
                    with(reportUGCViewModel) { this@ReviewFragment.reportReview(logEntry.id) }
                }

                ReviewActionsFragment.Action.ToggleMemberBlock -> {
                    viewModel.blockMember()
                }
            }
        }
    }

    /**
     * Result code 1 refreshes the entry's film, and code 2 refreshes the entry itself. Any other
     * code, or an entry or film that has not loaded, is ignored.
     */
    internal val changeBackdrop =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                1 -> {
                    viewModel.logEntry.value?.film?.let { film ->
                        Log.d(TAG, "Poster changed for a film (${film.id})")
                        viewLifecycleOwner.lifecycleScope.launch {
                            ChangeBackdropFilmUpdate(film)()
                        }
                    }
                }

                2 -> {
                    viewModel.logEntry.value?.let { entry ->
                        Log.d(TAG, "Backdrop changed for a log entry (${entry.id})")
                        viewLifecycleOwner.lifecycleScope.launch {
                            ChangeBackdropLogEntryUpdate(entry)()
                        }
                    }
                }
            }
        }
}
