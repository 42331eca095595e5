/*
 * Shows a grid of reviews for one member, optionally including friends, and lets the user narrow
 * it through a filter screen. onCreate reads the member and friends options from the launching
 * intent, writes them into the view model's request builder, sets the toolbar title and adds the
 * list fragment. The filter menu item sends that builder to the filter screen. Its result either
 * resets the builder and scopes it to the member again, or replaces it, and then the view model
 * reloads.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ActivityGridReviewsBinding
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.films.GridReviewsFragment
import com.zalsanex.zalsanex.ui.fragments.review.GridReviewsViewModel
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.zalsanex.zalsanex.util.getSafeSerializable

class GridReviewsActivity : AbstractZalsanexActivity() {

    private lateinit var binding: ActivityGridReviewsBinding

    private var memberId: String? = null
    private var includeFriends: IncludeFriends? = null
    private lateinit var defaultTitle: String
    /**
     * Snapshot of the global fade-watched setting, taken so a change made on the filter screen can
     * be detected when it returns.
     */
    private var fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")

    private val viewModel by viewModels<GridReviewsViewModel>()

    companion object {
        const val ARG_MEMBER_ID = "ARG_MEMBER_ID"
        const val ARG_INCLUDE_FRIENDS = "ARG_INCLUDE_FRIENDS"
        private const val FRAG_LIST = "FRAG_LIST"
    }

    // Applies or resets the filters chosen in the filter screen
    private val filterActivityResultHandler: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            when (result.resultCode) {
                RESULT_CANCELED -> {
                    // Only a cancel that carries ARG_RESET_FILTERS set to true resets anything; a
                    // cancel with no data or a false flag leaves filters, title and content as
                    // they are.
                    result.data?.extras?.getBoolean("ARG_RESET_FILTERS")?.let {
                        if (it) {
                            // reset() goes back to the view model's first builder;
                            // configureRequestBuilder scopes it to this screen's member again.
                            viewModel.reset()
                            configureRequestBuilder()
                            toolbar.title = defaultTitle
                            viewModel.reload()
                        }
                    }
                }
                RESULT_OK -> {
                    result.data?.extras?.getSafeSerializable(
                        "ARG_REQUEST_BUILDER",
                        LogEntriesRequestBuilder::class.java
                    )?.let {
                        // Uses the builder's equals, so an equal builder plus an unchanged fade
                        // setting skips the reload entirely.
                        val filtersChanged = (it != viewModel.requestBuilder)
                        val fadingChanged = (fadeWatched != Data.getBoolean("GLOBAL_FADE_WATCHED"))
                        if (filtersChanged || fadingChanged) {
                            viewModel.updateRequestBuilder(it)
                            viewModel.reload()
                        }
                    }
                    // Refreshed even when no builder came back, so the next comparison starts from
                    // the setting as it is now.
                    fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
                }
            }
        }

    /**
     * Copies the intent's scope into whatever builder the view model holds at the moment; null
     * values clear those fields rather than leaving earlier ones.
     */
    private fun configureRequestBuilder() {
        viewModel.requestBuilder.memberId = memberId
        viewModel.requestBuilder.includeFriends = includeFriends
    }

    private fun loadContent() {
        val fragmentManager = supportFragmentManager
        val fTrans = fragmentManager.beginTransaction()
        // An existing fragment under the same tag is removed first, so repeated calls from
        // onCreate leave one list fragment in the container instead of stacking a second.
        val frag = fragmentManager.findFragmentByTag(FRAG_LIST)
        if (frag != null) {
            fTrans.remove(frag)
        }

        fTrans.add(binding.content.id, GridReviewsFragment(), FRAG_LIST)
        fTrans.commit()
    }

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        binding = ActivityGridReviewsBinding.inflate(inflater, parent, attachToRoot)
        return binding.root
    }

    override val toolbar: Toolbar get() {
        return binding.toolbarInclude.toolbar
    }

    override val coordinatorView: View get() = binding.root

    override val activityIndicator: ZalsanexSpinner? get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Grid Reviews"
        super.onCreate(savedInstanceState)

        memberId = intent.extras?.getString(ARG_MEMBER_ID)
        includeFriends = intent.extras?.getSafeSerializable(ARG_INCLUDE_FRIENDS, IncludeFriends::class.java)
        // The builder is scoped before loadContent adds the fragment.
        configureRequestBuilder()
        // Falls back to "Reviews" when the intent has no title; kept in defaultTitle so a filter
        // reset can restore it.
        defaultTitle = intent.extras?.getString("ARG_TITLE") ?: "Reviews"
        toolbar.title = defaultTitle
        setSupportActionBar(toolbar)

        loadContent()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.filter, menu)
        return true
    }

    /**
     * Returns true for the filter item to mark it handled; any other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_filter -> {
            // The current builder goes to the filter screen, and its answer arrives in
            // filterActivityResultHandler.
            openFilterActivityForResult(viewModel.requestBuilder, null, true, filterActivityResultHandler)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
