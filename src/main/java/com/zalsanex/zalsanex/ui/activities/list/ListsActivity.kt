/*
 * Hosts a screen of list summaries driven by one ListsRequester whose request builder can come
 * from the launching intent, saved state or the filter screen. onCreate settles the builder, then
 * loadContent swaps in a fresh ListSummariesFragment that reads that requester. originalRequest
 * remembers the last applied builder so a cancelled filter can restore it. The builder is saved on
 * state save so a recreated activity reapplies it ahead of the intent's.
 */
package com.zalsanex.zalsanex.ui.activities.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zalsanex.api.model.ListSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.databinding.ActivityMemberListsBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

class ListsActivity : AbstractZalsanexActivity() {
    /**
     * Set only in setupViewBinding; methods that need views return early while it is null.
     */
    private var _binding: ActivityMemberListsBinding? = null

    /**
     * Shared with every fragment created by loadContent, so changing its builder changes what the
     * next load requests.
     */
    private val requester = ListsRequester()
    /**
     * Last applied builder, used to undo edits when the filter screen is cancelled.
     */
    private var originalRequest: ListsRequestBuilder? = null

    companion object {
        const val ARG_LISTS_REQUEST_BUILDER = "ARG_LISTS_REQUEST_BUILDER"

        private const val FRAG_LIST = "FRAG_LIST"
        private const val STATE_REQUEST_BUILDER = "STATE_REQUEST_BUILDER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skips all setup, including the first load, if no binding was inflated.
        val binding = _binding ?: return

        val extras = intent.extras
        val builder = extras?.getSerializable(ARG_LISTS_REQUEST_BUILDER) as? ListsRequestBuilder
        if (builder != null) {
            requester.builder = builder
        }
        // Taken after the intent builder is applied, so with no extra it is the requester's
        // default builder.
        originalRequest = requester.builder
        val savedBuilder =
            savedInstanceState?.getSerializable(STATE_REQUEST_BUILDER) as? ListsRequestBuilder
        // Saved state wins over the intent, keeping filters applied before recreation.
        if (savedBuilder != null) {
            requester.builder = savedBuilder
            originalRequest = savedBuilder
        }

        // The user's own lists get MyLists; other members get a member screen, and no member id
        // means no tracking screen.
        if (CurrentMemberManager.memberId == requester.builder.memberId) {
            trackingScreen = TrackScreen.MyLists
        } else {
            val memberId = requester.builder.memberId
            if (memberId != null) {
                trackingScreen = TrackScreen.Member.Lists(memberId)
            }
        }

        val title = intent.extras?.getString("ARG_TITLE")
        if (title != null) {
            binding.toolbar.title = StringTransformations.enforceLeftToRight(title)
        } else {
            binding.toolbar.setTitle(R.string.lists_title)
        }

        // Adds the top system inset to the original top padding so the lists clear the status bar;
        // other sides stay as first laid out.
        binding.listsView.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(
                initialPadding.left,
                initialPadding.top + windowInsets.systemWindowInsetTop,
                initialPadding.right,
                initialPadding.bottom
            )
        }

        setSupportActionBar(binding.toolbar)

        loadContent()
    }

    override fun setupViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        val binding = ActivityMemberListsBinding.inflate(inflater, parent, attachToRoot)
        _binding = binding
        return binding.root
    }

    override val coordinatorView get() = _binding?.root

    override val activityIndicator: ZalsanexSpinner? get() = null

    override val toolbar: Toolbar? get() = _binding?.toolbar

    override fun listDeleted(listSummary: ListSummary?) {
        // Expects the fragment added under FRAG_LIST and a non-null summary; the forced cast and
        // !! fail otherwise.
        val fragment = supportFragmentManager.findFragmentByTag(FRAG_LIST) as ListSummariesFragment
        fragment.removeListSummary(listSummary!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate, where it overrides the intent's builder.
        outState.putSerializable(STATE_REQUEST_BUILDER, requester.builder)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_filter) {
            // The filter screen edits a copy-free reference to the current builder; its answer
            // comes back in onActivityResult.
            startFilterActivityForResult(requester.builder, null, false)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with no data are ignored, including cancels.
        if (data != null) {
            when (requestCode) {
                FILTER_REQUEST_CODE -> {
                    when (resultCode) {
                        Activity.RESULT_CANCELED -> {
                            // Cancel restores the last applied request (at first the one captured
                            // in onCreate) and reloads.
                            requester.builder = originalRequest!!
                            loadContent()
                        }

                        Activity.RESULT_OK -> {
                            val builder =
                                data.extras!!.getSerializable("ARG_REQUEST_BUILDER") as? ListsRequestBuilder
                            // Reloads only when the returned builder differs by equals, avoiding a
                            // needless fragment rebuild.
                            if (builder != null && builder != requester.builder) {
                                this.requester.builder = builder
                                originalRequest = builder
                                loadContent()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun loadContent() {
        val binding = _binding ?: return

        // Removing the old fragment and adding the new one in one transaction replaces the content
        // in one step.
        val transaction = supportFragmentManager.beginTransaction()
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(FRAG_LIST)
        if (fragment != null) {
            transaction.remove(fragment)
        }

        fragment = ListSummariesFragment.newInstance(this.requester, false)

        transaction.add(binding.content.id, fragment, FRAG_LIST)
        transaction.commit()
    }
}
