package com.zalsanex.zalsanex.ui.activities.review

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.WindowInsetsCompat

import androidx.appcompat.widget.Toolbar

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.databinding.ActivityMemberReviewsBinding
import com.zalsanex.zalsanex.helpers.InitialPadding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.member.MemberReviewsFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

/**
 * Loads a list of reviews in a [MemberReviewsFragment].
 *
 * Search for [ARG_REVIEWS_REQUEST_BUILDER], [ARG_SHOW_FILM], and [ARG_SHOW_MEMBER] to see
 * the available arguments.
 */
class ReviewsActivity : AbstractZalsanexActivity() {

    companion object {
        const val ARG_REVIEWS_REQUEST_BUILDER = "ARG_REVIEWS_REQUEST_BUILDER"
        const val ARG_SHOW_FILM = "ARG_SHOW_FILM"
        const val ARG_SHOW_MEMBER = "ARG_SHOW_MEMBER"
        private const val FRAG_LIST = "FRAG_LIST"
    }

    private var _binding: ActivityMemberReviewsBinding? = null

    /** Maintained request builder that should not be mutated in any way. */
    private var originalRequest: LogEntriesRequestBuilder? = null

    /** Requester to handle all types of review loading. */
    private val requester = ReviewsRequester()

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        _binding = ActivityMemberReviewsBinding.inflate(inflater, parent, attachToRoot)
        return requireNotNull(_binding).root
    }

    override val activityIndicator: ZalsanexSpinner? get() {
        return null
    }

    override val coordinatorView: View? get() {
        return _binding?.root
    }

    override val toolbar: Toolbar? get() {
        return _binding?.toolbarInclude?.toolbar
    }

    /**
     * Request code 80 is the filter screen. A result with no data is ignored whatever its result
     * code, so a cancel that returns no intent does not reset the filter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Is this a result from the filter activity?
        if (data != null && requestCode == FILTER_REQUEST_CODE) {
            // Did the user press apply?
            when (resultCode) {
                RESULT_OK -> {
                    // Did the filter request change?
                    val builder = data.extras!!.getSerializable("ARG_REQUEST_BUILDER") as? LogEntriesRequestBuilder
                    // Reloading happens only when the returned builder differs from the current
                    // one, which avoids rebuilding the list when apply is pressed with no changes.
                    if (builder != null && builder != requester.builder) {
                        // Send the new request to the list fragment and have it reload
                        requester.builder = builder
                        originalRequest = builder
                        loadContent()
                    }
                }
                // Cancelling restores the builder of the last applied filter (at first the one
                // captured in onCreate), then reloads even if nothing had changed.
                RESULT_CANCELED -> {
                    // Reset the filter request builder to its original values
                    requester.builder = checkNotNull(originalRequest)

                    // Reload the content and use the new data from the request builder.
                    loadContent()
                }
            }
        }
    }

    /**
     * The screen name is set before super.onCreate so that it is already in place when the base
     * activity runs its own creation steps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.trackingScreenName = "Reviews"
        super.onCreate(savedInstanceState)

        // Check our starting request builder
        val requestBuilder = intent.extras?.getSerializable(ARG_REVIEWS_REQUEST_BUILDER) as? LogEntriesRequestBuilder
        // Without a request builder in the extras, the requester keeps its default builder, and
        // that default becomes the reset target.
        if (requestBuilder != null) {
            requester.builder = requestBuilder
        }

        // Store the original request builder for the filter reset option
        originalRequest = requester.builder

        // Determine what to track this screen as
        if (requestBuilder?.memberId != null) {
            // The current member's own reviews are tracked as MyReviews; any other member id is
            // tracked as that member's reviews.
            trackingScreen = when (requestBuilder.memberId) {
                CurrentMemberManager.memberId -> TrackScreen.MyReviews
                else -> TrackScreen.Member.Reviews(requestBuilder.memberId!!)
            }
        }

        // Accommodate edge to edge framework
        _binding?.reviewView?.doOnApplyWindowInsets { view: View, windowInsets: WindowInsetsCompat, initialPadding: InitialPadding ->
            view.setPadding(
                initialPadding.left,
                initialPadding.top + windowInsets.systemWindowInsetTop,
                initialPadding.right,
                initialPadding.bottom
            )
        }

        // Setup our toolbar
        val title = intent.extras?.getString("ARG_TITLE")
        if (title != null) {
            toolbar?.title = StringTransformations.enforceLeftToRight(title)
        } else {
            toolbar?.setTitle(R.string.reviews_title)
        }
        // The toolbar is registered as the action bar after its title is set, so
        // onCreateOptionsMenu can add the filter item to it.
        toolbar?.let { setSupportActionBar(it) }

        loadContent()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_filter -> {
                startFilterActivityForResult(requester.builder, null, false)

                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reloads the list of reviews.
     */
    private fun loadContent() {
        // Get an instance of the view
        val view = _binding ?: return
        // Removing the old fragment and adding the new one in a single transaction swaps the list
        // in one commit, with no empty state shown between them.
        val transaction = supportFragmentManager.beginTransaction()

        // Remove any old review list fragments staged for commit
        supportFragmentManager.findFragmentByTag(FRAG_LIST)?.let {
            // Removing first means there is never more than one fragment tagged FRAG_LIST;
            // otherwise findFragmentByTag could return a stale list.
            transaction.remove(it)
        }

        // Are we showing film posters?
        val showFilm = intent.extras?.getBoolean(ARG_SHOW_FILM, true) ?: true

        // Are we showing members?
        val showMember = intent.extras?.getBoolean(ARG_SHOW_MEMBER, false) ?: false

        // Create and stage a new review list fragment for commit

        transaction.add(view.content.id, MemberReviewsFragment.newInstance(showMember, showFilm, requester), FRAG_LIST)

        // Commit any staged fragments

        transaction.commit()
    }
}
