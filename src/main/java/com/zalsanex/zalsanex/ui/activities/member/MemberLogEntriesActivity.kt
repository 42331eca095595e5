/*
 * Shows one member's log entries for one film in two fixed tabs, a diary tab and a reviews tab,
 * each backed by a fragment fed a configured ReviewsRequester. onCreate copies the member and film
 * extras into fields before calling super.onCreate, and the sections getter and toolbarTitle read
 * those fields. A boolean extra can open the reviews tab first. The toolbar title depends on
 * whether the member is the current member.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasDiaryDate
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity.Section
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.film.FilmReviewsFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberDiaryFragment
import com.zalsanex.zalsanex.ui.shared.TabMode

/**
 * Each field stays null when its extra is absent.
 */
class MemberLogEntriesActivity : BasicTabbedZalsanexActivity<TabMode>() {
    private var memberId: String? = null
    private var filmId: String? = null
    private var filmTitle: String? = null
    private var memberShortName: String? = null

    /**
     * The getter builds a new list with new fragments on every read. List order sets tab indexes:
     * Diary is 0 and Reviews is 1, which onCreate relies on.
     */
    override val sections: MutableList<Section<TabMode>> get() {
        val tabs = arrayListOf<Section<TabMode>>(
            object : Section<TabMode> {
                override val key = TabMode.Diary

                override val title: String get() {
                    return getString(R.string.diary)
                }

                override val fragment: Fragment get() {
                    // Keeps only entries the member owns that carry a diary date, sorted by date
                    // and limited to filmId when it is set.
                    return MemberDiaryFragment.newInstance(false, ReviewsRequester().apply {
                        builder.memberId = memberId
                        builder.logEntryMemberRelationship = ReviewMemberRelationship.Owner
                        builder.hasDiaryDate = RequestLogEntryWhereHasDiaryDate.HasDiaryDate.Yes
                        builder.sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.Date)
                        builder.filmId = filmId
                    })
                }
            },
            object : Section<TabMode> {
                override val key = TabMode.Reviews

                override val title: String get() {
                    return getString(R.string.reviews)
                }

                override val fragment: Fragment get() {
                    // Keeps only entries with a review, with friends excluded.
                    return FilmReviewsFragment.newInstance(ReviewsRequester().apply {
                        builder.filmId = filmId
                        builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                        builder.memberId = memberId
                        builder.includeFriends = IncludeFriends.None
                    }, null)
                }
            }
        )

        return tabs
    }

    override fun toolbarTitle(): String {
        // The null check stops a match when both ids are null, which would otherwise label an
        // unknown member's activity as "Your Activity".
        return if (CurrentMemberManager.memberId == memberId && memberId != null) {
            "Your Activity for $filmTitle"
        } else {
            // The local copy lets the compiler smart-cast the mutable property to non-null.
            val shortName = memberShortName
            if (shortName != null) {
                "${StringTransformations.possessify(shortName)} Activity for $filmTitle"
            } else {
                "Activity for $filmTitle"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These assignments come before super.onCreate, so sections and toolbarTitle see the
        // values if they are read during it.
        allowsScrollingTabs = false
        // The member keys are literal strings, while the film keys use the companion constants, so
        // callers must pass these exact strings.
        memberId = intent.extras?.getString("ARG_MEMBER_ID")
        filmId = intent.extras?.getString(ARG_FILM_ID)
        filmTitle = intent.extras?.getString(ARG_FILM_TITLE)
        memberShortName = intent.extras?.getString("ARG_MEMBER_SHORT_NAME")

        super.onCreate(savedInstanceState)

        // This runs after super.onCreate so the pager can exist. Index 1 is Reviews, and false
        // jumps there without a scroll animation.
        if (intent.extras?.getBoolean(ARG_LOG_ENTRY_SHOW_REVIEWS, false) == true) {
            viewPager?.setCurrentItem(1, false)
        }
    }

    companion object {
        const val ARG_FILM_ID = "ARG_FILM_ID"
        const val ARG_LOG_ENTRY_SHOW_REVIEWS = "ARG_LOG_ENTRY_SHOW_REVIEWS"
        const val ARG_FILM_TITLE = "ARG_FILM_TITLE"
    }
}
