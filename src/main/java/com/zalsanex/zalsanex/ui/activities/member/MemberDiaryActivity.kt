/*
 * Shows one member's diary. onCreate sets up the shared ReviewsRequester's builder for that
 * member's entries with the Owner relationship that have a diary date, sorted by date, then calls
 * loadContent, which puts in a MemberDiaryFragment that uses the same requester. The filter menu
 * item opens the filter screen with the current builder. onActivityResult then either adopts the
 * returned builder or restores the last applied one, and rebuilds the fragment. originalRequest is
 * the state these steps share: the builder to fall back to on cancel.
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
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.databinding.ActivityMemberReviewsBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasDiaryDate
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.member.MemberDiaryFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

class MemberDiaryActivity : AbstractZalsanexActivity() {
    companion object {
        private const val FRAG_LIST = "FRAG_LIST"
    }

    /**
     * Owned by the activity and handed to every fragment loadContent creates, so a rebuilt
     * fragment starts from whatever builder is current here.
     */
    private val requester = ReviewsRequester()
    private var _binding: ActivityMemberReviewsBinding? = null
    private var memberId: String? = null

    /**
     * Set in onCreate before the first load and replaced whenever a different filter is applied;
     * read only when the filter screen is cancelled.
     */
    private lateinit var originalRequest: LogEntriesRequestBuilder

    private fun loadContent() {
        // Without a binding there is no container id to add the fragment to, so nothing is loaded.
        val theBinding = _binding ?: return

        supportFragmentManager.run {
            val transaction = beginTransaction()

            // Removing the old list in the same transaction as the add keeps at most one fragment
            // under FRAG_LIST in the container.
            findFragmentByTag(FRAG_LIST)?.let {
                transaction.remove(it)
            }

            val fragment = MemberDiaryFragment.newInstance(showMember = false, requester = requester)
            transaction.add(theBinding.content.id, fragment, FRAG_LIST)

            transaction.commit()
        }
    }

    /**
     * Null until setupViewBinding has stored a binding.
     */
    override val coordinatorView: View?
        get() {
            return _binding?.root
        }

    override val toolbar: Toolbar?
        get() {
            return _binding?.toolbarInclude?.toolbar
        }

    /**
     * This screen never supplies a spinner.
     */
    override val activityIndicator: ZalsanexSpinner? get() {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no Intent is ignored entirely, so a cancel without data leaves the current
        // builder and fragment as they are.
        if (data == null) return

        when (requestCode) {
            // result from the filter screen
            FILTER_REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        (data.extras?.getSerializable("ARG_REQUEST_BUILDER") as? LogEntriesRequestBuilder)?.let {
                            // An equal builder means the filter did not change, so neither the
                            // fallback nor the fragment is touched.
                            if (it != requester.builder) {
                                requester.builder = it
                                originalRequest = it
                                loadContent()
                            }
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        // Cancelling the filter screen puts back the last applied request (at
                        // first the one set up in onCreate) and reloads.
                        requester.builder = originalRequest
                        loadContent()
                    }
                    else -> {}
                }
            }
            else -> {}
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no binding has been stored by now, the toolbar, title, tracking and request setup
        // below are all skipped.
        val theBinding = _binding ?: return

        setSupportActionBar(theBinding.toolbarInclude.toolbar)
        supportActionBar?.setTitle(R.string.review)
        val memberName = intent.extras?.getString("ARG_MEMBER_SHORT_NAME")

        theBinding.toolbarInclude.toolbar.doOnApplyWindowInsets { v, insets, padding ->
            v.setPadding(padding.left, padding.top + insets.systemWindowInsetTop, padding.right, padding.bottom)
        }
        
        if (memberName != null) {
            theBinding.toolbarInclude.toolbar.title = StringTransformations.enforceLeftToRight("${StringTransformations.possessify(memberName)} Diary")
        } else {
            theBinding.toolbarInclude.toolbar.title = "Diary"
        }

        memberId = intent.extras?.getString("ARG_MEMBER_ID")

        // A null id leaves trackingScreen unchanged; an id equal to CurrentMemberManager's id is
        // tracked as the user's own diary.
        memberId?.let { id ->
            trackingScreen =
                if (id == CurrentMemberManager.memberId) TrackScreen.MyDiary else { TrackScreen.Member.Diary(id) }
        }

        // These writes change the requester's builder, which is what the fragment and the filter
        // screen both read.
        requester.builder.memberId = memberId
        requester.builder.logEntryMemberRelationship = ReviewMemberRelationship.Owner

        requester.builder.hasDiaryDate = RequestLogEntryWhereHasDiaryDate.HasDiaryDate.Yes

        requester.builder.sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.Date)

        // Page size for the requester: 24 entries per request.
        requester.perPage = 24

        originalRequest = requester.builder
        loadContent()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_filter) {
            startFilterActivityForResult(
                    requester.builder,
                    null,
                    false)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Stores the binding that loadContent, onCreate and the view getters all read.
     */
    override fun setupViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        val binding = ActivityMemberReviewsBinding.inflate(inflater, parent, attachToRoot)
        _binding = binding
        return binding.root
    }
}
