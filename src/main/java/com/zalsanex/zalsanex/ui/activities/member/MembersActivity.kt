/*
 * Shows a list of members chosen by a MembersRequestBuilder and lets the user narrow it through a
 * filter screen. onCreate takes the builder from the launching intent, pads the toolbar and follow
 * view for the system insets, sets the title and then calls loadContent. loadContent puts a
 * MemberSummariesFragment for the current request in place of the previous one. Choosing the
 * filter menu item opens the filter screen with the current request, and onActivityResult either
 * applies the returned builder or restores originalRequest before reloading.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityMemberSummariesBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.member.MemberSummariesFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.zalsanex.zalsanex.util.getSafeSerializable

class MembersActivity : AbstractZalsanexActivity() {
    /**
     * Stays null until setupViewBinding inflates the layout, so every read goes through a safe
     * call and loadContent does nothing before then.
     */
    private var _binding: ActivityMemberSummariesBinding? = null
    /**
     * request is what the fragment lists; originalRequest is the last accepted request, which a
     * cancelled filter falls back to.
     */
    private var request: MembersRequestBuilder = MembersRequestBuilder()
    private var originalRequest: MembersRequestBuilder = MembersRequestBuilder()

    companion object {
        const val ARG_MEMBERS_REQUEST_BUILDER = "ARG_MEMBERS_REQUEST_BUILDER"
        const val ARG_SHOW_FOLLOW_ACTIONS = "ARG_SHOW_FOLLOW_ACTIONS"

        private const val FRAG_LIST = "FRAG_LIST"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Browsing members"
        super.onCreate(savedInstanceState)

        // When the extras hold no builder, both fields keep their empty default builders.
        intent.extras?.let { bundle ->
            bundle.getSafeSerializable(ARG_MEMBERS_REQUEST_BUILDER, MembersRequestBuilder::class.java)?.let { requestBuilder ->
                request = requestBuilder
                // Both fields hold the same builder from the intent, so cancelling the first
                // filter returns to this starting request.
                originalRequest = requestBuilder
            }
        }

        val title = intent.extras?.getString("ARG_TITLE")

        // Only the top padding grows, by the top system inset, so the toolbar sits below the
        // status bar.
        toolbar?.let { toolbar ->
            toolbar.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
                view.setPadding(
                    initialPadding.left,
                    initialPadding.top + windowInsets.systemWindowInsetTop,
                    initialPadding.right,
                    initialPadding.bottom
                )
            }
        }

        // Only the bottom padding grows, by the bottom system inset, keeping the follow view above
        // the navigation bar.
        _binding?.followView?.let { followView ->
            followView.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
                view.setPadding(
                    initialPadding.left,
                    initialPadding.top,
                    initialPadding.right,
                    initialPadding.bottom + windowInsets.systemWindowInsetBottom
                )
            }
        }

        // A title from the intent is passed through enforceLeftToRight; without one, the
        // members_title string is used.
        title?.let {
            toolbar?.title = StringTransformations.enforceLeftToRight(it)
        } ?: run {
            toolbar?.setTitle(R.string.members_title)
        }
        setSupportActionBar(toolbar)

        loadContent()
    }

    private fun loadContent() {
        val transaction = supportFragmentManager.beginTransaction()
        // The transaction is already begun, but if there is no binding it is left without a
        // commit, so nothing changes.
        val binding = _binding ?: return

        // Removing any fragment tagged FRAG_LIST in the same transaction means each reload leaves
        // exactly one list fragment.
        val listFragment = supportFragmentManager.findFragmentByTag(FRAG_LIST)
        if (listFragment != null) {
            transaction.remove(listFragment)
        }

        val showFollowActions = intent.getBooleanExtra(ARG_SHOW_FOLLOW_ACTIONS, false)

        // Follow actions appear only when the intent asks for them (false by default) and a member
        // is logged in.
        val fragment = MemberSummariesFragment.newInstance(
            request = request,
            showsFollowActions = CurrentMemberManager.loggedIn() && showFollowActions
        )
        transaction.add(binding.content.id, fragment, FRAG_LIST)
        transaction.commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when {
        item.itemId == R.id.action_filter -> {
            // The filter screen starts from the request currently shown.
            startFilterActivityForResult(request, null, false)
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without a data intent is ignored, even when it is a cancel.
        data ?: return
        when (requestCode) {
            FILTER_REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A value of any other type matches no branch, so request stays unchanged.
                        when (val input = data.extras!!.getSerializable("ARG_REQUEST_BUILDER")) {
                            is MembersRequestBuilder -> {
                                // A builder equal to the current request skips the reload. A
                                // different one replaces both fields, so a later cancel returns to
                                // it.
                                if (input != request) {
                                    request = input
                                    originalRequest = input
                                    loadContent()
                                }
                            }
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        // Cancelling the filter screen restores the last accepted request (at
                        // first the one passed in the launching intent) and reloads.
                        request = originalRequest
                        loadContent()
                    }
                }
            }
        }
    }

    override val coordinatorView: View? get() = _binding?.root

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        _binding = ActivityMemberSummariesBinding.inflate(inflater, parent, attachToRoot)
        return _binding!!.root
    }

    override val toolbar: Toolbar? get() = _binding?.toolbarInclude?.toolbar

    /**
     * No spinner is supplied for this screen.
     */
    override val activityIndicator: ZalsanexSpinner? get() = null
}
