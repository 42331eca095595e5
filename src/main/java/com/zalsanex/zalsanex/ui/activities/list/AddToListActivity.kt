/*
 * Lets the user add one film to several of their lists at once, with public and private lists on
 * separate tabs. The film arrives as a serialized intent extra and is read before the base
 * activity's setup runs; the tab sections are then derived from its id. A shared view model holds
 * the selected list ids for both tabs, and their changes drive the bottom selection label. The
 * save menu item asks the view model to save, and its success or failure events either close the
 * screen with a message or re-enable saving. The floating button instead hands the film to list
 * creation and closes this screen.
 */
package com.zalsanex.zalsanex.ui.activities.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.api.support.Instant
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.AddToListRequester
import com.zalsanex.zalsanex.databinding.ActivityAddToListBinding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.lists.AddToListFragment
import com.zalsanex.zalsanex.ui.shared.TabMode
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.uber.autodispose.android.lifecycle.autoDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.datetime.Clock
import java.io.Serializable
import androidx.viewpager.widget.ViewPager

/**
 * Supplies the base tabbed activity with its views, tab sections and toolbar title, and handles
 * the save and close actions itself.
 */
class AddToListActivity : AbstractTabbedZalsanexActivity<TabMode>() {

    companion object {
        const val ARG_FILM_SUMMARY = "ARG_FILM_SUMMARY"
    }

    /**
     * Null until setupViewBinding inflates the layout, so the view getters below return null
     * rather than throwing before then.
     */
    private var _binding: ActivityAddToListBinding? = null
    private lateinit var viewModel: AddToListViewModel

    /**
     * Assigned in onCreate before super.onCreate, so it is already initialised for any member that
     * super.onCreate reaches, including sections.
     */
    private lateinit var filmSummary: FilmSummary

    override val appBarLayout: AppBarLayout? get() = _binding?.appbar

    override val coordinatorView: View? get() = _binding?.root

    override fun displayInNavigationDrawer() = false

    override val toolbar: Toolbar? get() = _binding?.toolbar

    override val tabLayout: TabLayout? get() = _binding?.tabs

    override val viewPager: ViewPager? get() = _binding?.container

    override val activityIndicator: ZalsanexSpinner? get() = null

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View? {
        _binding = ActivityAddToListBinding.inflate(inflater, parent, attachToRoot)
        return _binding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Add to list"
        viewModel = ViewModelProvider(this).get(AddToListViewModel::class.java)
        // Throws if the intent has no extras or the extra is not a FilmSummary, so callers must
        // always put one under ARG_FILM_SUMMARY.
        filmSummary = intent.extras!!.getSerializable(ARG_FILM_SUMMARY) as FilmSummary
        super.onCreate(savedInstanceState)
        // If super.onCreate did not leave a binding in place, all view setup and observers below
        // are skipped.
        val binding = _binding ?: return
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        }
        // Padding is rebuilt from the initial values, so repeated inset passes do not keep adding
        // up; for example, an initial bottom of 16 with a 48 inset gives 64 each time.
        binding.fabContainer.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.updatePadding(
                left = initialPadding.left,
                top = initialPadding.top,
                right = initialPadding.right,
                bottom = initialPadding.bottom + windowInsets.systemWindowInsetBottom
            )
        }
        binding.selectionLabelContainer.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.updatePadding(
                left = initialPadding.left,
                top = initialPadding.top,
                right = initialPadding.right,

                bottom = initialPadding.bottom + windowInsets.systemWindowInsetBottom
            )
        }
        // Finishing after the launch means Back from the editor does not return to this picker.
        binding.fab.setOnClickListener {
            // A fresh list that starts out containing this film
            val listEntry = ListEntry(
                entryId = "",
                film = filmSummary,
                whenAdded = Instant(Clock.System.now()),
            )
            val intent = Intent(applicationContext, EditListActivity::class.java).apply {
                putExtra("ARG_LIST_ENTRY", listEntry as Serializable)
            }
            startActivity(intent)
            finish()
        }
        // Both selection sets feed one label, so a change to either one recomputes the whole label
        // from both current values.
        viewModel.selectedPrivateIdsData.observe(this, Observer {
            reloadLabel()
        })
        viewModel.selectedPublicIdsData.observe(this, Observer {
            reloadLabel()
        })
        // Events are handled on the main thread, and the subscription ends at ON_DESTROY so no
        // callback touches a destroyed activity.
        viewModel.viewEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDisposable(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { viewEvent ->
                when (viewEvent) {
                    is AddToListViewModel.ViewEvent.ListsUpdateFailure -> {
                        // Rebuilding the menu enables the save item again so the user can retry.
                        invalidateOptionsMenu()
                        showErrorSnackBar("Something went wrong.\nPlease try again later.")
                    }
                    is AddToListViewModel.ViewEvent.ListsUpdateSuccess -> {
                        // Only lists that actually gained the film are counted, and any count
                        // other than 1 takes the plural, e.g. 0 gives "0 lists", 1 gives "1 list"
                        // and 3 gives "3 lists".
                        val count = viewEvent.items.count { it.additions > 0 }
                        finishWithMessage("${filmSummary.name} was added to $count list${if (count != 1) "s" else ""}")
                    }
                }
            }
    }

    /**
     * Returning false leaves the long press unconsumed; this screen takes no action on it.
     */
    override fun listLongClicked(list: ListSummary): Boolean = false

    override fun toolbarTitle() = resources.getString(R.string.film_add_to_list)

    /**
     * Recomputed on every read and always built in the order public, then private, each tab
     * querying its own published state for the same film id.
     */
    override val sections: List<Section<TabMode>> get() {
        val filmId = filmSummary.id
        return if (filmId != null) {
            listOf(
                object : Section<TabMode> {
                    // A getter, so each read of fragment builds a new AddToListFragment instead of
                    // reusing one.
                    override val fragment: Fragment get() {
                        return AddToListFragment.newInstance(
                            requester = AddToListRequester(
                                clause = ListWhereClause.Published,
                                filmId
                            ),
                            isPublic = true,
                            filmId = filmId
                        )
                    }

                    override val key get() = TabMode.Public

                    override val title get() = resources.getString(R.string.lists_public)
                },
                object : Section<TabMode> {
                    override val fragment: Fragment get() {
                        return AddToListFragment.newInstance(
                            requester = AddToListRequester(
                                clause = ListWhereClause.NotPublished,
                                filmId
                            ),
                            isPublic = false,
                            filmId = filmId
                        )
                    }

                    override val key get() = TabMode.Private

                    override val title get() = resources.getString(R.string.lists_private)
                }
            )
        } else {
            // Without a film id there is nothing to query, so no tabs are shown, though the save
            // action still runs with the null id.
            emptyList()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            // Disabling the item stops a second save from being sent while the first is pending;
            // success finishes the screen and failure rebuilds the menu.
            R.id.action_save -> {
                viewModel.saveFilmToLists(filmId = filmSummary.id)
                item.isEnabled = false
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reads the current value of both selection sets, treating a set that has not been posted yet
     * as empty.
     */
    private fun reloadLabel() {
        _binding?.run {
            val privateSelectedItems = viewModel.selectedPrivateIdsData.value ?: emptySet()
            val publicSelectedItems = viewModel.selectedPublicIdsData.value ?: emptySet()
            val selectedItems = privateSelectedItems.size + publicSelectedItems.size

            // The label area only takes up space when at least one list is selected across both
            // tabs.
            selectionLabelContainer.visibility = if (selectedItems > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Picks the message by which tabs have selections; in the combined case the plural
            // suffix follows the private count only, so 2 public and 1 private pass 2, 1 and an
            // empty suffix.
            selectionLabel.text = when {
                publicSelectedItems.isNotEmpty() && privateSelectedItems.isNotEmpty() -> resources.getString(
                    R.string.public_and_private_list_selected_label,
                    publicSelectedItems.size,
                    privateSelectedItems.size,
                    if (privateSelectedItems.size == 1) "" else "s"
                )
                publicSelectedItems.isNotEmpty() -> resources.getString(
                    R.string.public_list_selected_label,
                    publicSelectedItems.size,
                    if (publicSelectedItems.size == 1) "" else "s"
                )
                privateSelectedItems.isNotEmpty() -> resources.getString(
                    R.string.private_list_selected_label,
                    privateSelectedItems.size,
                    if (privateSelectedItems.size == 1) "" else "s"
                )
                else -> ""
            }
            // The navigation bar is transparent with nothing selected and gray while the label is
            // showing, so its colour changes together with the label.
            window?.navigationBarColor = ContextCompat.getColor(
                this@AddToListActivity,
                if (selectedItems == 0) R.color.transparent else R.color.gray667788
            )
        }
    }

}
