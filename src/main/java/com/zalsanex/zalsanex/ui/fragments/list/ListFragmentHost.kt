/*
 * Shows one list as a two-page pager, Films then Comments, under a toolbar whose menu, title and
 * tracking screen follow the selected page and the selected comment. The list id from the
 * arguments feeds both view model factories, and the Films page reads this host's ListViewModel
 * through its parent. onViewCreated sets up the toolbar, pager and tab mediator, then collects
 * five flows on the view lifecycle into collector objects. The toolbar menu can toggle the comment
 * subscription, open the filter screen, open the list actions sheet, or edit or delete the
 * selected comment. Results from the backdrop and filter activities come back through two
 * launchers that must be registered before the fragment is created.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.databinding.ActivityListBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.list.ListViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.activities.web.ChangeBackdropActivity
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsFragment
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel
import com.zalsanex.zalsanex.ui.fragments.lists.ListActionsFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListFragment
import com.zalsanex.zalsanex.ui.fragments.modals.EnableNotificationDialogFragment
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.model.filter.builder.ListEntriesRequestBuilder
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import com.zalsanex.zalsanex.ui.interaction.ListActionsFragmentListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.navigation.navigate
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Host of Route.List: a Films tab and a Comments tab for one list, with the toolbar switching to
 * comment actions while a comment is selected.
 */
class ListFragmentHost : Fragment(), CommentsViewModel.Owner, ChangeBackdropListener {

    /**
     * The declaration order is the pager order: position 0 is Films and position 1 is Comments,
     * and the ordinals are used directly as tab and page indexes.
     */
    enum class Tabs {
        Films, Comments;

        companion object {
            /**
             * Overloads the name-based valueOf with a position lookup; any position other than 0
             * or 1 throws IndexOutOfBoundsException.
             */
            fun valueOf(position: Int): Tabs = entries[position]
        }
    }

    /**
     * Set only between onCreateView and onDestroyView; callbacks that can run outside that window
     * read it with a null check and return early.
     */
    private var binding: ActivityListBinding? = null

    /**
     * Read from the arguments on every access, so both view model factories depend on it; a
     * fragment created without an "id" argument throws IllegalStateException when either view
     * model is first created.
     */
    private val listId: String get() = arguments?.getString("id") ?: error("Failed to get list id.")
    /**
     * False when there are no arguments; when true, the pager opens on Comments and the flag is
     * also passed to the comments page.
     */
    private val showComments: Boolean get() = arguments?.getBoolean("showComments") ?: false

    /**
     * Scoped to this fragment, so the Films page and this host share one instance for the list.
     */
    val viewModel: ListViewModel by viewModels { ListViewModel.Factory(listId) }
    private val reportViewModel: ReportUGCViewModel by activityViewModels()

    /**
     * Also scoped to this fragment; its selected comment drives the toolbar's edit and delete
     * actions.
     */
    val commentsViewModel: CommentsViewModel by viewModels { CommentsViewModel.Factory(CommentsViewModel.Type.List(listId)) }

    /**
     * Empty until the view model has a list; otherwise "Your List" when the current member owns
     * it, or the owner's possessified short name followed by " List", forced left-to-right.
     */
    val title: String get() {
        val list = viewModel.list ?: return ""
        val title = if (list.owner.id == CurrentMemberManager.memberId) "Your List"
        else "${StringTransformations.possessify(list.owner.shortName)} List"
        return StringTransformations.enforceLeftToRight(title)
    }

    /**
     * Runs on every page change and keeps the toolbar consistent with the page: the subscribe item
     * appears only on Comments, the filter item only on Films, and the tracking screen switches
     * between the two.
     */
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val toolbar = binding?.toolbar ?: return
            // Before results load, the subscribed flag is null, so updateSubscribeButton shows the
            // muted or off icon.
            getSubscribeMenuItem(toolbar)?.let { updateSubscribeButton(it, viewModel.listResults.value?.listRelationship?.subscribed) }
            getFilterMenuItem(toolbar)?.isVisible = Tabs.valueOf(position) == Tabs.Films
            setTrackingScreen(if (Tabs.valueOf(position) == Tabs.Films) TrackScreen.List.Page(listId) else TrackScreen.List.Comments(listId))
        }
    }

    /** Result 1: the film poster changed; 2: the list entry backdrop changed. */
    private val changeBackdrop = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val entry = viewModel.backdropEntry ?: return@registerForActivityResult
        // The result is ignored unless both the backdrop entry and the list are still present in
        // the view model.
        val list = viewModel.list ?: return@registerForActivityResult
        lifecycleScope.launch {
            // Any result code other than 1 or 2, such as a cancel, changes nothing.
            when (result.resultCode) {
                1 -> notifyFilmBackdropChange(entry.film)
                2 -> notifyListEntryBackdropChange(entry, list)
            }
        }
    }

    /** The filter screen returns the edited entries request under "requestBuilder". */
    private val filters = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing or differently typed "requestBuilder" extra leaves the current filter
            // unchanged.
            result.data?.extras?.getSafeSerializable("requestBuilder", ListEntriesRequestBuilder::class.java)
                ?.let { viewModel.applyFilter(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local copy keeps the rest of setup free of null checks on the field.
        val binding = binding ?: return
        // Starts on the Films tracking screen; if the pager jumps to Comments below, the page
        // callback replaces it.
        setTrackingScreen(TrackScreen.List.Page(listId))
        configureNavigateBack(binding.toolbar)
        binding.toolbar.title = title
        binding.toolbar.inflateMenu(R.menu.filter_more)
        binding.toolbar.setOnMenuItemClickListener { onMenuItemClick(it) }
        // The adapter must be in place before TabLayoutMediator.attach, which throws if the pager
        // has no adapter.
        binding.container.adapter = SectionsPagerAdapter()
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            tab.text = when (Tabs.valueOf(position)) {
                Tabs.Films -> getString(R.string.films)
                // Before statistics load, the count is null and the title falls back to the plain
                // "comments" string.
                Tabs.Comments -> getCommentsTabTitle(viewModel.listResults.value?.listStatistics?.counts?.comments)
            }
        }.attach()
        // Registered before the jump to Comments so that the jump runs the callback and sets the
        // toolbar and tracking screen for that page.
        binding.container.registerOnPageChangeCallback(onPageChangeCallback)
        if (showComments) binding.container.setCurrentItem(Tabs.Comments.ordinal, false)

        val scope = viewLifecycleOwner.lifecycleScope
        val lifecycle = viewLifecycleOwner.lifecycle
        // flowWithLifecycle pauses each collection while the view is below STARTED; filterNotNull
        // skips results that have not loaded yet.
        scope.launch { viewModel.listResults.filterNotNull().flowWithLifecycle(lifecycle).collect(ListResultsCollector(this@ListFragmentHost, binding)) }
        scope.launch { viewModel.events.flowWithLifecycle(lifecycle).collect(EventCollector(this@ListFragmentHost, binding)) }
        scope.launch { viewModel.bottomUIState.flowWithLifecycle(lifecycle).collect(FooterUiCollector(commentsViewModel)) }
        // The view's scope is passed in so work started for a selection is cancelled with the
        // view.
        scope.launch { commentsViewModel.selectedComment.flowWithLifecycle(lifecycle).collect(CommentSelectionCollector(scope, binding, this@ListFragmentHost)) }
        scope.launch { commentsViewModel.events.flowWithLifecycle(lifecycle).collect(ExternalEventCollector(this@ListFragmentHost)) }
    }

    override fun onDestroyView() {
        // The callback and adapter are detached before the binding is dropped, so the pager stops
        // calling into this fragment once its view is gone.
        binding?.container?.unregisterOnPageChangeCallback(onPageChangeCallback)
        binding?.container?.adapter = null
        binding = null
        super.onDestroyView()
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        // Read once per click; with no comment selected, edit and delete return false, reporting
        // the click as unhandled.
        val comment = commentsViewModel.selectedComment.value
        return when (item.itemId) {
            R.id.action_subscribe -> {
                val account = CurrentMemberManager.currentMemberAccount
                // Without an account, or with neither push nor email comment notifications on, the
                // dialog is shown instead of toggling. For example, push off and email on toggles
                // the subscription.
                if (account?.pushNotificationsForComments != true && account?.emailComments != true) {
                    EnableNotificationDialogFragment().show(childFragmentManager, "EnableNotificationDialogFragment")
                } else {
                    viewModel.toggleSubscribed()
                }
                true
            }
            R.id.action_filter -> {
                // Opens the filter screen with the current request; the edited request comes back
                // through the filters launcher.
                filters.launch(getFilterIntent(viewModel.request, null, true))
                true
            }
            R.id.action_more -> showListActions()
            // The selection is cleared after the action so the toolbar leaves comment mode.
            R.id.action_edit -> comment?.let { commentsViewModel.editComment(it); commentsViewModel.deselectComment(); true } ?: false
            R.id.action_delete -> comment?.let { commentsViewModel.deleteComment(it.id); commentsViewModel.deselectComment(); true } ?: false
            else -> false
        }
    }

    private fun showListActions(): Boolean {
        // Returns false while the list has not loaded, so the click counts as unhandled and no
        // sheet opens.
        val list = viewModel.list ?: return false
        ListActionsFragment().apply {
            arguments = bundleOf(
                ListActionsFragment.ARG_LIST_NAME to list.name,
                ListActionsFragment.ARG_LIST_ID to list.id,
                ListActionsFragment.ARG_LIST_OWNER_ID to list.owner.id,
                ListActionsFragment.ARG_LIST_ENTRIES_COUNT to list.filmCount,
                ListActionsFragment.ARG_LIST_PUBLISHED to list.published,
                ListActionsFragment.ARG_ENABLE_CLONED_FROM to (list.clonedFrom != null),
                ListActionsFragment.ARG_ENABLE_STATS to true,
                ListActionsFragment.ARG_STATS_FREELY_AVAILABLE to list.statsFreelyAvailable,
                ListActionsFragment.ARG_ENABLE_REPORTING to true,
            )
            // Each callback uses the list captured when the sheet opened; the stats and carousel
            // callbacks do nothing here.
            listener = object : ListActionsFragmentListener {
                override fun shareListTapped(fragment: ListActionsFragment) = this@ListFragmentHost.startActivity(SharingHelper.shareIntentForList(list))
                override fun editListTapped(fragment: ListActionsFragment) =
                    this@ListFragmentHost.startActivity(Intent(this@ListFragmentHost.requireContext(), EditListActivity::class.java).putExtra("id", list.id))
                override fun cloneListTapped(fragment: ListActionsFragment) =
                    this@ListFragmentHost.startActivity(Intent(this@ListFragmentHost.requireContext(), EditListActivity::class.java).putExtra("id", list.id).putExtra("isCloneList", true))
                override fun clonedFromTapped(fragment: ListActionsFragment) {
                    // Navigates only when the list was cloned from another list that has an id.
                    list.clonedFrom?.id?.let { this@ListFragmentHost.findNavController().navigate(Route.List(it)) }
                }
                // with(reportViewModel) brings the view model into scope so reportList can be
                // called on this host.
                override fun reportList(fragment: ListActionsFragment) = with(reportViewModel) { this@ListFragmentHost.reportList(list.id) }
                // The deleted list can no longer be shown, so the host leaves its screen.
                override fun listDeleted(fragment: ListActionsFragment) { this@ListFragmentHost.findNavController().navigateUp() }
                override fun fragmentDismissed(fragment: ListActionsFragment, errorMessage: String?) {
                    // A null message means dismissal without error, and nothing is shown.
                    errorMessage?.let { this@ListFragmentHost.showErrorSnackBar(it) }
                }
                override fun statsTapped(fragment: ListActionsFragment) {}
                override fun viewInCarouselTapped(fragment: ListActionsFragment) {}
            }
        }.show(childFragmentManager, "ListActionsFragment")
        return true
    }

    fun configureNavigateBack(toolbar: Toolbar) {
        toolbar.setNavigationOnClickListener { toolbar.findNavController().navigateUp() }
    }

    fun getSubscribeMenuItem(toolbar: Toolbar): MenuItem? = toolbar.menu.findItem(R.id.action_subscribe)

    fun getFilterMenuItem(toolbar: Toolbar): MenuItem? = toolbar.menu.findItem(R.id.action_filter)

    /**
     * Shown only for a logged-in member on the Comments tab. The icon is notify_off when no
     * channel is on, whatever the subscription; otherwise notify_on when subscribed, and
     * notify_muted when not subscribed or unknown.
     */
    fun updateSubscribeButton(menuItem: MenuItem, subscribed: Boolean?) {
        val tabs = binding?.tabs
        menuItem.isVisible = CurrentMemberManager.loggedIn() && tabs != null &&
            Tabs.valueOf(tabs.selectedTabPosition) == Tabs.Comments
        val account = CurrentMemberManager.currentMemberAccount
        val notificationsEnabled = account?.pushNotificationsForComments == true || account?.emailComments == true
        menuItem.setIcon(
            when {
                !notificationsEnabled -> R.drawable.notify_off
                subscribed == true -> R.drawable.notify_on
                else -> R.drawable.notify_muted
            }
        )
    }

    /**
     * Requires the mediator to have created the tabs; with no Comments tab yet, the !! throws
     * NullPointerException.
     */
    fun getCommentsTab(tabs: TabLayout): TabLayout.Tab = tabs.getTabAt(Tabs.Comments.ordinal)!!

    /** null: statistics not loaded yet; 0 and 1 use fixed strings; more are locale-formatted. */
    fun getCommentsTabTitle(count: Int?): String = when (count) {
        null -> getString(R.string.comments)
        0 -> getString(R.string.comment)
        1 -> getString(R.string.one_comment)
        else -> getString(R.string.multiple_comments, UIUtils.numberFormatter().format(count))
    }

    override fun onChangeBackdrop() {
        val entry = viewModel.backdropEntry ?: return
        // The entry's own picker URL wins over the film's; with neither, nothing is launched.
        val url = entry.backdropPickerUrl ?: entry.film.backdropPickerUrl ?: return
        changeBackdrop.launch(Intent(requireContext(), ChangeBackdropActivity::class.java).apply {
            putExtra("ARG_URL", url.toString())
            putExtra("navigationDrawerActivity", false)
        })
    }

    inner class SectionsPagerAdapter : FragmentStateAdapter(this@ListFragmentHost) {
        /**
         * Two pages, one per Tabs entry.
         */
        override fun getItemCount() = Tabs.entries.size
        override fun createFragment(position: Int): Fragment = when (Tabs.valueOf(position)) {
            Tabs.Films -> ListFragment()
            Tabs.Comments -> CommentsFragment.newInstance(showComments)
        }
    }
}
