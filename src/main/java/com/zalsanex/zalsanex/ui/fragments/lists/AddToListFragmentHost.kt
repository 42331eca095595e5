/*
 * Lets the user pick public and private lists to add the film passed in the arguments to, using a
 * two-tab pager. The selection counts live in an activity-scoped view model, and both selection
 * streams redraw one combined label. The save menu item calls saveFilmToLists and disables itself.
 * The view model's success event then sets the activity result and finishes, while its failure
 * event re-enables save and shows a snackbar. The FAB leaves this screen for a route that creates
 * a new list seeded with the film, and the chosen tab is persisted and restored through
 * PersistTabPosition.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.api.support.Instant
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.AddToListRequester
import com.zalsanex.zalsanex.databinding.ActivityAddToListBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.film.PersistTabPosition
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.time.Clock
import kotlinx.coroutines.launch

class AddToListFragmentHost : Fragment(), PersistTabPosition {
    companion object {
        const val ARG_FILM_SUMMARY = "filmSummary"
        const val RESULT_FILM_NAME = "filmName"
        const val RESULT_UPDATED_LIST_COUNT = "updatedListCount"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so every callback that can run after the
     * view is gone reads it through a null check.
     */
    private var binding: ActivityAddToListBinding? = null

    /**
     * Preferences key under which PersistTabPosition saves and loads the selected tab index.
     */
    override val positionRestorationIdentifier = intPreferencesKey("com.zalsanex.AddToListActivity.tabPosition")

    private val viewModel by activityViewModels<AddToListViewModel>()

    /**
     * Assigned in onViewCreated before configureButtons and configurePager run, because the save
     * handler and the pager adapter's createFragment both read it.
     */
    private lateinit var filmID: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        ActivityAddToListBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return
        // The screen cannot work without a film, so a missing or wrong argument fails fast instead
        // of showing an empty picker.
        val filmSummary = arguments?.getSafeSerializable(ARG_FILM_SUMMARY, FilmSummary::class.java) ?: throw IllegalStateException("No film summary provided")
        filmID = filmSummary.id.also { setTrackingScreen(TrackScreen.AddToList(it)) }

        configureButtons(binding.toolbar)
        configurePager(binding)

        binding.fab.setOnClickListener {
            // The entry is built for this film with the current time as its added time.
            val listEntry = ListEntry(entryId = "", film = filmSummary, whenAdded = Instant(Clock.System.now()))
            val route = EditListActivity.Route.AddList(listEntry = listEntry)

            // This screen is popped first, so going back from the new-list route skips it.
            it.findNavController().popBackStack()
            it.findNavController().navigate(route) {
                anim { slide() }
            }
        }

        binding.selectionLabelContainer.addNavigationBarPadding()
        binding.fab.addSystemWindowGoneMarginBottom()

        // Both observers call reloadLabel, which reads both values, so a change to either
        // selection redraws the combined label.
        viewModel.selectedPrivateIdsData.observe(viewLifecycleOwner) { reloadLabel() }
        viewModel.selectedPublicIdsData.observe(viewLifecycleOwner) { reloadLabel() }

        // Events are delivered on the main thread and disposed at the view's ON_DESTROY, so the
        // handler never touches a binding that has been cleared.
        viewModel.viewEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { event ->
                when (event) {
                    is AddToListViewModel.ViewEvent.ListsUpdateSuccess -> {
                        // Counts only lists that actually received the film: items with additions
                        // 1, 0 and 2 give 2.
                        val updatedListsCount = event.items.count { it.additions > 0 }
                        val intent = Intent()
                            .putExtra(RESULT_FILM_NAME, filmSummary.name)
                            .putExtra(RESULT_UPDATED_LIST_COUNT, updatedListsCount)
                        activity?.setResult(RESULT_OK, intent)
                        activity?.finish()
                    }
                    is AddToListViewModel.ViewEvent.ListsUpdateFailure -> {
                        // Undoes the disable done when save was tapped, so the user can retry.
                        binding.toolbar.menu.findItem(R.id.action_save)?.isEnabled = true
                        showErrorSnackBar("Something went wrong.\nPlease try again later.")
                    }
                }
            }
    }

    override fun onDestroyView() {
        // The pager's adapter is detached while the view still exists, so the adapter and its
        // child fragments are not held by a dead pager.
        binding?.let { it.container.adapter = null }
        super.onDestroyView()
        binding = null
    }

    private fun configureButtons(toolbar: MaterialToolbar) {
        toolbar.setNavigationOnClickListener {
            activity?.finish()
        }

        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_save -> {
                    viewModel.saveFilmToLists(filmID)
                    // Disabled to block repeated saves until a failure event re-enables it or a
                    // success finishes the activity.
                    item.isEnabled = false
                    true
                }
                else -> false
            }
        }
    }

    private fun configurePager(binding: ActivityAddToListBinding) {
        binding.container.adapter = SectionsPagerAdapter()

        // Saves on every selection, including the mediator's initial tab and the restore below, so
        // the stored value always matches what is shown.
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                saveTabPosition(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Titles go through Tabs.valueOf, so any position other than 0 or 1 throws.
        TabLayoutMediator(binding.tabs, binding.container) { tab: TabLayout.Tab, position: Int ->
            tab.text = when (Tabs.valueOf(position)) {
                Tabs.Public -> getString(R.string.lists_public)
                Tabs.Private -> getString(R.string.lists_private)
            }
        }.attach()

        // Loading the saved position suspends, so it runs in the view lifecycle scope. A null
        // result leaves tab 0, and false jumps to the tab without a scroll animation.
        viewLifecycleOwner.lifecycleScope.launch {
            loadSavedTabPosition()?.let { position ->
                binding.container.setCurrentItem(position, false)
            }
        }

        binding.container.addNavigationBarPadding()
    }

    /**
     * goneBottomMargin is used only when the view the FAB's bottom is constrained to is GONE, and
     * it is set to the navigation bar height. The cast throws if the FAB's parent is not a
     * ConstraintLayout.
     */
    private fun FloatingActionButton.addSystemWindowGoneMarginBottom() =
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                goneBottomMargin = navigationBarHeight
            }
            // The insets are returned unchanged, so they are not consumed.
            insets
        }

    /**
     * A null selection counts as 0. For example, 2 public and 1 private selections show the
     * combined label with 2, 1 and an empty plural suffix, and 0 and 0 hide the container and
     * clear the text.
     */
    private fun reloadLabel() {
        val binding = this.binding ?: return
        val publicSelection = viewModel.selectedPublicIdsData.value?.size ?: 0
        val privateSelection = viewModel.selectedPrivateIdsData.value?.size ?: 0

        binding.selectionLabelContainer.visibility =
            if (publicSelection + privateSelection > 0) View.VISIBLE else View.GONE

        when {
            publicSelection > 0 && privateSelection > 0 -> {
                binding.selectionLabel.text = getString(
                    R.string.public_and_private_list_selected_label,
                    publicSelection,
                    privateSelection,
                    if (privateSelection == 1) "" else "s",
                )
            }
            publicSelection > 0 -> {
                binding.selectionLabel.text = getString(
                    R.string.public_list_selected_label,
                    publicSelection,
                    if (publicSelection == 1) "" else "s",
                )
            }
            privateSelection > 0 -> {
                binding.selectionLabel.text = getString(
                    R.string.private_list_selected_label,
                    privateSelection,
                    if (privateSelection == 1) "" else "s",
                )
            }
            else -> {
                binding.selectionLabel.text = ""
            }
        }
    }

    private enum class Tabs {
        Public, Private;

        companion object {
            /**
             * Converts a pager position to a tab. Any index outside the entries, such as 2, throws
             * instead of returning a default.
             */
            fun valueOf(position: Int) =
                if (position in entries.indices) {
                    entries[position]
                } else {
                    throw IllegalStateException("Unknown tab position: $position")
                }
        }
    }

    private inner class SectionsPagerAdapter : FragmentStateAdapter(this) {
        /**
         * Must equal the number of Tabs entries, or createFragment and the mediator throw for the
         * extra position.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int) =
            when (Tabs.valueOf(position)) {
                // Each tab gets a requester filtered by published state for this film, plus a flag
                // that is true only for the public tab.
                Tabs.Public -> AddToListFragment.newInstance(AddToListRequester(ListWhereClause.Published, filmID), true, filmID)
                Tabs.Private -> AddToListFragment.newInstance(AddToListRequester(ListWhereClause.NotPublished, filmID), false, filmID)
            }
    }
}
