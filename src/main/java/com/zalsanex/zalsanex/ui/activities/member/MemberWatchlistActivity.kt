/*
 * Shows a member's watchlist films through the shared films activity, with a WatchlistRequester
 * whose builder carries the filter and sort state. onCreate reads the member id, creates the
 * requester and keeps its starting builder, then applies any sort stored for this member and
 * reloads. Results from the filter screen replace the builder, store or clear the remembered sort,
 * and reload; a cancelled filter restores the starting builder. The menu offers filtering and, for
 * a signed-in user, a carousel.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.WatchlistRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.WatchlistRequestBuilder
import com.zalsanex.zalsanex.room.WatchlistSort
import com.zalsanex.zalsanex.room.WatchlistSortViewModel
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.film.AbstractFilmsActivity
import com.zalsanex.zalsanex.ui.fragments.members.WatchlistFilmsFragment
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter

class MemberWatchlistActivity : AbstractFilmsActivity() {
    private lateinit var memberId: String
    private lateinit var watchlistSortViewModel: WatchlistSortViewModel
    /**
     * Holds the builder object requester.builder referred to in onCreate, so the in-place sort
     * changes made by the remembered-sort callback show in it as well.
     */
    private lateinit var originalRequest: WatchlistRequestBuilder

    override lateinit var requester: WatchlistRequester

    /**
     * Value of the global fade setting at the last check, compared after the filter screen returns
     * to spot a change even when the builder itself is unchanged.
     */
    private var fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")

    override fun createFilmsFragment(): Fragment {
        // Uses the requester assigned in onCreate, so it must not run before onCreate sets it.
        return WatchlistFilmsFragment.newInstance(true, relationshipMemberId, fadeWatchEnabled, requester)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 80 is the filter screen's request code
        if (data != null && requestCode == 80) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // data.extras!! throws if the result carries no extras; the safe cast gives
                    // null when the builder is missing or of another type, and then only the fade
                    // snapshot is refreshed.
                    val builder = data.extras!!.getSerializable("ARG_REQUEST_BUILDER") as? WatchlistRequestBuilder

                    if (builder != null) {
                        // Reloads only when the returned builder is not equal to the current one
                        // or the fade setting changed, e.g. an unchanged builder with fade
                        // switched from off to on still reloads.
                        if (builder != requester.builder || fadeWatched != Data.getBoolean("GLOBAL_FADE_WATCHED")) {
                            requester.builder = builder
                            // When rememberSort is set, the sort value is stored under this member
                            // id; otherwise the stored row is deleted, so the next open falls back
                            // to the builder's default sort.
                            if (builder.rememberSort)
                                watchlistSortViewModel.insert(WatchlistSort(memberId, builder.sort?.value))
                            else
                                watchlistSortViewModel.delete(memberId)
                            loadContent()
                        }
                    }

                    // Taken after every OK result, so the next comparison is against the current
                    // setting.
                    fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
                }
                Activity.RESULT_CANCELED -> {
                    requester.builder = originalRequest
                    loadContent()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val memberId = intent.extras?.getString("ARG_MEMBER_ID")
        if (memberId != null) {
            this.memberId = memberId
        } else {
            throw IllegalStateException("Member ID not found.")
        }
        val memberShortName = intent.extras?.getString("ARG_MEMBER_SHORT_NAME")

        // View model, requester and starting builder are set ahead of super.onCreate so they are
        // already assigned when the base class setup runs.
        watchlistSortViewModel = ViewModelProvider(this).get(WatchlistSortViewModel::class.java)
        requester = WatchlistRequester(memberId)
        originalRequest = requester.builder
        super.onCreate(savedInstanceState)

        // A stored row switches rememberSort on, applies its sort (a null stored value gives a
        // null sort) and reloads; no row switches it off and skips the reload.
        watchlistSortViewModel.watchlistSort(memberId) {
            requester.builder.rememberSort = it != null
            if (it != null) {
                requester.builder.sort = it.sort?.let { sort -> PaginatedRequestSort.WatchlistSort(sort) }
                viewModel.reload()
            }
        }

        // Viewing your own watchlist is tracked separately from viewing another member's.
        trackingScreen = if (memberId == CurrentMemberManager.memberId) TrackScreen.MyWatchlist else TrackScreen.Member.Watchlist(memberId)

        if (memberShortName != null) {
            toolbar?.title = StringTransformations.enforceLeftToRight(StringTransformations.possessify(memberShortName) + " Watchlist")
        } else {
            toolbar?.title = "Watchlist"
        }

        // Top padding grows by the status bar inset, e.g. an initial 8 plus an inset of 24 gives
        // 32; the other sides keep their initial padding.
        toolbar?.doOnApplyWindowInsets { v, insets, initialPadding ->
            v.setPadding(initialPadding.left, initialPadding.top + insets.systemWindowInsetTop, initialPadding.right, initialPadding.bottom)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.apply {
            // The carousel variant of the menu is used only when a member is signed in.
            if (CurrentMemberManager.memberId != null) {
                inflate(R.menu.filter_carousel_films, menu)
            } else {
                inflate(R.menu.filter_films, menu)
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_filter -> {
                // The Watchlist filter row is offered only on the signed-in member's own
                // watchlist; for anyone else null is passed.
                startFilterActivityForResult(
                    requester.builder,
                    if (memberId == CurrentMemberManager.memberId)
                        listOf(FilterRecyclerViewAdapter.FilterRow.Watchlist)
                    else
                        null,
                    true
                )
                true
            }
            R.id.action_carousel -> {
                // The carousel opens only for a signed-in member; otherwise the item is reported
                // as not handled.
                if (CurrentMemberManager.memberId != null) {
                    showCarousel()
                    true
                } else {
                    false
                }
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
