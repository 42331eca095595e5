/*
 * Shows one story as a pager with a story page and, for members with the needed capability, a
 * comments page, under a toolbar whose menu changes with state. Arguments supply the story id, an
 * optional url and whether comments open on the latest. The fragment collects flows from a story
 * view model and a comments view model only while its view is started, and writes each value into
 * the toolbar and tabs. Selecting a comment swaps the default menu for an edit, delete or report
 * menu, and deselecting restores it. Toolbar menu clicks go to share, subscribe and comment
 * actions, which call back into the two view models.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.StoryRelationship
import com.zalsanex.api.model.StoryStatistics
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.blocked
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.leftToRightEnforced
import com.zalsanex.zalsanex.helpers.possessified
import com.zalsanex.zalsanex.services.Capabilities
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.extensions.getDrawable
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsFragment
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel
import com.zalsanex.zalsanex.ui.fragments.modals.EnableNotificationDialogFragment
import com.zalsanex.zalsanex.ui.fragments.review.CommentActionsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Owns both view models and the toolbar; the story and comments pages are child fragments created
 * by SectionsPagerAdapter.
 */
class StoryFragmentHost : Fragment(), CommentsViewModel.Owner {

    companion object {
        const val ARG_STORY_SHOW_LATEST_COMMENTS = "showLatestComments"

        private const val COMMENTS_TAB_INDEX = 1

        private const val TAG = "StoryFragmentHost"
    }

    /**
     * Set only between onCreateView and onDestroyView, so code that may run after the view is gone
     * reads it through safe calls.
     */
    private var binding: ActivityTabbedBinding? = null

    private var storyFragment: StoryFragment? = null

    /**
     * Both view models are scoped to this fragment and built from storyId, which reads arguments
     * only when the view model is first used.
     */
    internal val viewModel: StoryViewModel by viewModels { StoryViewModel.Factory(storyId) }
    val commentsViewModel: CommentsViewModel by viewModels {
        CommentsViewModel.Factory(
            CommentsViewModel.Type.Story(
                storyId
            )
        )
    }

    /**
     * Activity-scoped, so report state is shared with other screens of the same activity.
     */
    private val reportViewModel: ReportUGCViewModel by activityViewModels()

    private val storyId: String get() = arguments?.getString("id") ?: error("Failed to get story lid.")
    /** Null when the route gave only the story's id: the story page then opens the loaded story's url. */
    private val url: String? get() = arguments?.getString("url")

    /**
     * False when arguments are missing or lack the key.
     */
    internal val showLatestComments: Boolean get() = arguments?.getBoolean(ARG_STORY_SHOW_LATEST_COMMENTS) ?: false

    /**
     * Both flags are false when no member is logged in, which also selects the notifications-off
     * icon and the enable-notifications dialog.
     */
    private val hasPushEnabled get() = CurrentMemberManager.currentMemberAccount?.pushNotificationsForComments == true
    private val hasEmailsEnabled get() = CurrentMemberManager.currentMemberAccount?.emailComments == true

    internal val canSeeStoryLikesComments: Boolean get() = Capabilities.get(MemberAccount.Capability.CanSeeStoryLikesComments)

    private val selectedComment: AbstractComment? get() = commentsViewModel.selectedComment.value

    /**
     * The subscribe item's visibility depends on the selected tab, so it is recomputed on every
     * page change, along with the tracked screen.
     */
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            binding?.topAppBar?.getSubscribeMenuItem()?.let { menuItem ->
                updateSubscribeButton(menuItem, viewModel.storyRelationship.value?.subscribed)
            }

            when (position) {
                0 -> {
                    setTrackingScreen(TrackScreen.Story.Page(storyId))
                }

                COMMENTS_TAB_INDEX -> {
                    setTrackingScreen(TrackScreen.Story.Comments(storyId))
                }

                else -> {}
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityTabbedBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early if the view was already torn down.
        val binding = binding ?: return
        setTrackingScreen(TrackScreen.Story.Page(storyId))
        configure(binding.topAppBar)
        configurePager(binding)
        collectStoryViewModel(binding)
        collectCommentsViewModel(binding)
    }

    override fun onDestroyView() {
        // Unregisters the callback and clears the adapter before dropping the binding, so the
        // pager holds no references into this view or its pages.
        binding?.container?.unregisterOnPageChangeCallback(onPageChangeCallback)
        binding?.container?.adapter = null
        binding = null
        // An actions sheet can outlive the view; clearing its listener stops it calling back into
        // this fragment.
        getActiveCommentActionsFragment()?.listener = null
        // Cleared with the view; shareStory falls back to looking the page up by tag.
        storyFragment = null
        super.onDestroyView()
    }

    private fun configure(toolbar: MaterialToolbar) {
        configureNavigateBack(toolbar)
        updateTitle(toolbar)
        toolbar.inflateMenu(R.menu.menu_comment_actions_default)
        // Each branch returns whether the click was handled; handlers return false when no comment
        // is selected or there is nothing to share.
        toolbar.setOnMenuItemClickListener { menuItem ->
            return@setOnMenuItemClickListener when (menuItem.itemId) {
                R.id.action_share -> {
                    shareStory()
                }

                R.id.action_subscribe -> {
                    subscribeComments()
                }

                R.id.action_edit -> {
                    editComment()
                }

                R.id.action_delete -> {
                    deleteComment()
                }

                R.id.action_report -> {
                    reportComment()
                }

                else -> false
            }
        }
    }

    /**
     * Returns null whenever the currently inflated menu has no subscribe item.
     */
    internal fun MaterialToolbar.getSubscribeMenuItem(): MenuItem? {
        return menu.findItem(R.id.action_subscribe)
    }

    private fun configureNavigateBack(toolbar: MaterialToolbar) {
        toolbar.setNavigationOnClickListener {
            val navController = toolbar.findNavController()
            navController.navigateUp()
        }
    }

    internal fun updateTitle(
        toolbar: MaterialToolbar,
        authorShortName: String? = null
    ) {
        // With a short name the title is its possessified form plus " Story", wrapped by
        // leftToRightEnforced; with none it falls back to the plain story string.
        val title = authorShortName?.run { (possessified + " Story").leftToRightEnforced } ?: getString(R.string.story)
        toolbar.title = title
    }

    internal fun showSelectedCommentActions(
        toolbar: MaterialToolbar,
        isCurrentMember: Boolean,
        isCurrentMemberTheOwner: Boolean
    ) {
        // Swaps back navigation for a close action that deselects the comment; the null then
        // emitted by selectedComment restores the toolbar through selectedCommentCollector.
        toolbar.navigationIcon = getDrawable(R.drawable.close)
        toolbar.setNavigationOnClickListener {
            commentsViewModel.deselectComment()
        }

        toolbar.title = ""

        toolbar.menu.clear()
        toolbar.inflateMenu(
            when {
                // The own-comment check comes first, so a story author selecting their own comment
                // gets the own-comment menu, not the owner menu.
                isCurrentMember -> R.menu.menu_comment_actions_own
                isCurrentMemberTheOwner -> R.menu.menu_comment_actions_owner
                else -> R.menu.menu_comment_actions_non_owner
            }
        )
    }

    internal fun dismissSelectedCommentActions(toolbar: MaterialToolbar) {
        toolbar.navigationIcon = getDrawable(R.drawable.ic_arrow_back)
        configureNavigateBack(toolbar)

        // Before the story loads, story is null and the title falls back to the default string.
        val story = viewModel.story.value
        updateTitle(toolbar, story?.let { it.author?.shortName })

        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_comment_actions_default)
        // updateSubscribeButton below sets visibility again, adding the logged-in check.
        toolbar.menu.findItem(R.id.action_subscribe)?.let {
            val isTabVisible = binding?.tabs?.let(::isOnCommentsTab) ?: false
            it.isVisible = isTabVisible
        }
        toolbar.getSubscribeMenuItem()?.let { menuItem ->
            updateSubscribeButton(menuItem, viewModel.storyRelationship.value?.subscribed)
        }
    }

    internal fun updateSubscribeButton(menuItem: MenuItem, subscribed: Boolean?) {
        val tabs = binding?.tabs
        val isLoggedIn = CurrentMemberManager.loggedIn()
        // Visible only when a member is logged in, the view exists and the comments tab is
        // selected.
        menuItem.isVisible = isLoggedIn && tabs != null && tabs.selectedTabPosition == COMMENTS_TAB_INDEX

        // Disabled notifications win over subscription state; for example, push on, email off and
        // subscribed null give the muted icon in gray, while subscribed true gives the green on
        // icon.
        val (iconResId, tintResId) = when {
            !hasPushEnabled && !hasEmailsEnabled -> R.drawable.notify_off to R.color.grayAABBCC
            subscribed == true -> R.drawable.notify_on to R.color.green00E054
            else -> R.drawable.notify_muted to R.color.grayAABBCC
        }
        
        menuItem.setIcon(iconResId)
        menuItem.iconTintList = ContextCompat.getColorStateList(requireContext(), tintResId)
    }

    private fun configurePager(binding: ActivityTabbedBinding) {
        // The adapter must be set before TabLayoutMediator.attach, which throws if the pager has
        // no adapter.
        binding.container.adapter = SectionsPagerAdapter()
        binding.tabs.tabMode = TabLayout.MODE_FIXED
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            val title = when (position) {
                0 -> getString(R.string.story)
                COMMENTS_TAB_INDEX -> {
                    // Uses whatever count is loaded at attach time; later counts arrive through
                    // storyStatisticsCollector.
                    val count = viewModel.storyStatistics.value?.counts?.comments
                    getCommentsSectionTitle(count)
                }
                else -> error("Unknown tab position.")
            }
            tab.text = title
        }.attach()
        // Registered after attach, so the mediator's own callback selects the tab first and
        // updateSubscribeButton then sees the new selectedTabPosition.
        binding.container.registerOnPageChangeCallback(onPageChangeCallback)
    }

    internal fun ActivityTabbedBinding.swipeToCommentsTab() {
        container.setCurrentItem(COMMENTS_TAB_INDEX, true)
    }

    internal fun isOnCommentsTab(tabs: TabLayout): Boolean {
        return tabs.selectedTabPosition == COMMENTS_TAB_INDEX
    }

    internal fun TabLayout.updateCommentsTitle(commentsCount: Int?) {
        // Null when the pager has only one page, in which case nothing changes.
        val commentsTab = getTabAt(COMMENTS_TAB_INDEX)
        commentsTab?.text = getCommentsSectionTitle(commentsCount)
    }

    /**
     * For example, null gives the generic comments label, 0 and 1 get their own strings, and 1500
     * is passed through UIUtils.numberFormatter into the multiple-comments string.
     */
    private fun getCommentsSectionTitle(numComments: Int?): String {
        return when {
            numComments == null -> getString(R.string.comments)
            numComments == 0 -> getString(R.string.comment)
            numComments == 1 -> getString(R.string.one_comment)
            else -> getString(R.string.multiple_comments, UIUtils.numberFormatter().format(numComments))
        }
    }

    /**
     * Each flow needs its own coroutine because collect suspends; flowWithLifecycle pauses
     * collection below STARTED and resumes it when the view is started again.
     */
    private fun collectStoryViewModel(binding: ActivityTabbedBinding) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.story
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(StoryUpdateCollector(this@StoryFragmentHost, binding))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.storyRelationship
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(storyRelationshipCollector(binding))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.storyStatistics
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(storyStatisticsCollector(binding))
        }
        // Relays footer state from the story view model into the comments view model.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.bottomUIState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(commentsViewModel::setFooterUI)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(StoryEventCollector(this@StoryFragmentHost, binding))
        }
    }

    private fun collectCommentsViewModel(binding: ActivityTabbedBinding) {
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.selectedComment
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(selectedCommentCollector(binding))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Any comments event, whatever its value, closes an open actions sheet.
            commentsViewModel.events
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(commentsEventsCollector())
        }
    }

    private fun storyRelationshipCollector(binding: ActivityTabbedBinding) = FlowCollector<StoryRelationship?> { relationship ->
        binding.topAppBar.getSubscribeMenuItem()?.let { menuItem ->
            updateSubscribeButton(menuItem, relationship?.subscribed)
        }
    }

    private fun storyStatisticsCollector(binding: ActivityTabbedBinding) = FlowCollector<StoryStatistics?> { statistics ->
        binding.tabs.updateCommentsTitle(statistics?.counts?.comments)
    }

    // Switches the toolbar between the comment actions and the default story actions
    private fun selectedCommentCollector(binding: ActivityTabbedBinding) = FlowCollector<AbstractComment?> { comment ->
        if (comment == null) {
            dismissSelectedCommentActions(binding.topAppBar)
        } else {
            // Both flags are false when logged out; the owner flag also stays false until the
            // story and its author are loaded.
            val currentMemberId = CurrentMemberManager.currentMemberAccount?.member?.id
            showSelectedCommentActions(
                binding.topAppBar,
                currentMemberId != null && comment.member.id == currentMemberId,
                currentMemberId != null && viewModel.story.value?.author?.id == currentMemberId
            )
        }
    }

    /**
     * The event value is ignored.
     */
    private fun commentsEventsCollector() = FlowCollector<Any?> {
        getActiveCommentActionsFragment()?.dismiss()
    }

    private fun getActiveCommentActionsFragment(): CommentActionsFragment? {
        // The tag must match the one passed to show in reportComment.
        return childFragmentManager.findFragmentByTag("CommentActionsFragment") as? CommentActionsFragment
    }

    /**
     * Prefers the cached page and otherwise looks up "f0", the tag FragmentStateAdapter gives the
     * page with default id 0.
     */
    private fun shareStory(): Boolean {
        val fragment = storyFragment
            ?: (childFragmentManager.findFragmentByTag("f0") as? StoryFragment)
            ?: return false
        // Returns false, leaving the click unhandled, until the story page has a current uri.
        val uri = fragment.currentUri ?: return false
        fragment.startActivity(with(SharingHelper) { fragment.asShareableUri(uri).createShareIntent() })
        return true
    }

    private fun subscribeComments(): Boolean {
        // With both notification channels off, subscribing would deliver nothing, so the member is
        // asked to enable notifications instead.
        if (!hasPushEnabled && !hasEmailsEnabled) {
            EnableNotificationDialogFragment().show(childFragmentManager, "EnableNotificationDialogFragment")
        } else {
            viewModel.toggleSubscribed()
        }
        return true
    }

    private fun editComment(): Boolean {
        val comment = selectedComment ?: return false
        // Deselecting after the action restores the default toolbar.
        commentsViewModel.editComment(comment)
        commentsViewModel.deselectComment()
        return true
    }

    private fun deleteComment(): Boolean {
        val comment = selectedComment ?: return false
        commentsViewModel.deleteComment(comment.id)
        commentsViewModel.deselectComment()
        return true
    }

    private fun reportComment(): Boolean {
        val comment = selectedComment ?: return false
        // Opens an actions sheet for the comment; the report or block choice returns through
        // commentActionsListener.
        CommentActionsFragment()
            .apply {
                listener = commentActionsListener
                arguments = bundleOf(
                    "ARG_COMMENT" to comment
                )
            }
            .show(childFragmentManager, "CommentActionsFragment")
        return true
    }

    /**
     * Both callbacks read the comment selected at callback time; if it was deselected meanwhile
     * they return without dismissing the sheet.
     */
    private val commentActionsListener = object : CommentActionsFragment.Listener {
        override fun reportComment(fragment: CommentActionsFragment) {
            val comment: AbstractComment = selectedComment ?: return
            fragment.dismiss()
            // Inside reportViewModel's scope, reportComment with an id resolves to a function
            // declared on ReportUGCViewModel with this fragment as receiver, not the listener's
            // own method.
            with(reportViewModel) { this@StoryFragmentHost.reportComment(comment.id) }
        }

        override fun blockMember(fragment: CommentActionsFragment) {
            val comment = selectedComment ?: return
            fragment.dismiss()
            // Passes the member's current blocked state along with the id.
            viewModel.blockCommentMember(comment.member.id, comment.blocked)
        }
    }

    inner class SectionsPagerAdapter : FragmentStateAdapter(this@StoryFragmentHost) {
        /**
         * Without the capability the comments page is never created, so the comments-tab checks
         * above always see a single tab.
         */
        override fun getItemCount() = if (canSeeStoryLikesComments) 2 else 1
        override fun createFragment(position: Int): Fragment = when (position) {
            // The created page is cached for shareStory; url may be null.
            0 -> StoryFragment
                .newInstance(url)
                .also { fragment -> storyFragment = fragment }
            COMMENTS_TAB_INDEX -> {
                // The flag comes from this fragment's arguments and is read when the page is
                // created.
                CommentsFragment.newInstance(showLatestComments)
            }
            else -> error("Unknown tab position.")
        }
    }
}
