/*
 * Shows a paged list of film-member relationships for one film. newInstance packs the requester,
 * reviews-hidden reason, film id and hunt sublocation into arguments, and onCreate reads them
 * back. handleResponseBody adds each page to the adapter, keyed by member id, and keeps the cursor
 * and item cap up to date. When both a film id and a sublocation are given, a hunt item from the
 * parent's FilmViewModel goes into the empty view or the adapter. Tapping a row opens the member
 * or the log entry route.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.api.model.Production
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.FilmMembersRequester
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractSummariesListFragment
import com.zalsanex.zalsanex.ui.item.AbstractSummariesRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.FilmMemberSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.views.EmptyView
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.zalsanex.zalsanex.util.sublocation

class FilmMemberSummariesFragment : AbstractSummariesListFragment<AbstractPaginatedResponse.MemberFilmRelationshipsResponse, FilmMemberSummaryRecyclerViewAdapter>() {
    /**
     * Read from arguments. A hunt item raises its perPage before a reload, and its sort may be
     * passed to the adapter.
     */
    private var request: FilmMembersRequester? = null
    private var reviewsHiddenReason: Production.ReviewsHiddenReason? = null

    private var treasureHuntLocation: String? = null
    private var filmID: String? = null

    // Taps on a member or on their review open it in the current tab.
    private val memberSelectionListener: MemberSelectionListener? = object : MemberSelectionListener {
        override fun memberSelected(memberSummary: MemberSummary) {
            findNavController().navigate(Route.Member(memberSummary.id)) { slideAnimations() }
        }

        override fun memberLongClicked(memberSummary: MemberSummary) {}
    }
    private val logEntrySelectionListener: LogEntrySelectionListener? = object : LogEntrySelectionListener {
        override fun logEntrySelected(id: String) {
            findNavController().navigate(Route.LogEntry(id)) { slideAnimations() }
        }

        override fun logEntrySelected(logEntry: FilmLogEntry) = logEntrySelected(logEntry.id)

        override fun logEntryLongClicked(logEntry: FilmLogEntry) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // All fields are filled before super.onCreate, so any base-class work done during creation
        // already sees them.
        reviewsHiddenReason = arguments?.run { getSafeSerializable(ARG_REVIEWS_HIDDEN_REASON, Production.ReviewsHiddenReason::class.java) }
        treasureHuntLocation = arguments?.getString(ARG_TREASURE_HUNT_SUBLOCATION)
        filmID = arguments?.getString(ARG_FILM_ID)
        request = arguments?.run { getSafeSerializable(ARG_REQUESTER, FilmMembersRequester::class.java) }

        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to the parent fragment, so this list shares hunt state with the
        // screen that hosts it.
        val viewModel: FilmViewModel by viewModels(::requireParentFragment)

        // If either the film id or the sublocation is missing, no observer is registered and no
        // hunt item is loaded.
        val filmID = filmID ?: return
        val subLocation = treasureHuntLocation ?: return

        viewModel.treasureHuntItemAndImage.observe(viewLifecycleOwner) { (item, drawable) ->
            if (item != null && drawable != null) {
                // Only an item for this list's sublocation that has not been found yet is shown.
                if (item.sublocation == subLocation && !item.found) {
                    Log.d("🔎 Treasure Hunt", "hunt item (${item.name}) at $subLocation — both item and image fetched, adding it.")
                    val adapter = adapter
                    // If the adapter is null, itemCount is null rather than 0, so the else branch
                    // runs and only the reload has any effect.
                    if (adapter?.itemCount == 0) {
                        Log.d("🔎 Treasure Hunt", "No item in the adapter; adding item to the empty view.")
                        view.findViewById<EmptyView?>(R.id.empty_view)?.addHuntItem(item, drawable)
                    } else {
                        adapter?.apply {
                            treasureHuntItem = item
                            treasureHuntItemDrawable = drawable
                            notifyDataSetChanged()
                        }
                        // The page size is raised before reloading, so the reload asks for up to
                        // 100 rows in one page.
                        request?.perPage = 100
                        reloadData()
                    }
                }
            }
        }

        // Starts the hunt fetch for this film; its result reaches the observer registered above.
        viewModel.loadFirstTreasureHuntItem(filmID)

    }

    override suspend fun handleResponseBody(responseBody: AbstractPaginatedResponse.MemberFilmRelationshipsResponse?) {
        val adapter = adapter
        val members = responseBody?.items
        // A null body or an empty page leaves the adapter, the cursor and the list visibility
        // unchanged.
        if (!members.isNullOrEmpty()) {
            nextCursor = responseBody.next

            // The cast lets addItems take ModelItemValue pairs of member id and relationship.
            @Suppress("UNCHECKED_CAST")
            (adapter as AbstractSummariesRecyclerViewAdapter<MemberFilmRelationship, FilmMemberSummaryRecyclerViewAdapter.ViewHolder>?)
                    ?.addItems(members.map { ModelItemValue(it.member.id, it) })

            // For a single-page list the cap becomes the adapter's count after this page is added;
            // for example, 25 rows gives maxItems 25.
            if (!multiPage || members.isEmpty()) {
                maxItems = adapter?.itemCount!!
            }

            showList()
        }
    }

    /**
     * Both listeners are non-null vals set at construction, so the !! checks hold.
     */
    override fun createAdapter(): FilmMemberSummaryRecyclerViewAdapter {
        return FilmMemberSummaryRecyclerViewAdapter(
                R.layout.item_film_member_summary,
                memberSelectionListener!!,
                logEntrySelectionListener!!,
                reviewsHiddenReason,
                // the sort is only passed on when a treasure hunt location is set
                request?.builder?.sort?.value?.takeIf { treasureHuntLocation != null }
        )
    }


    companion object {
        private const val ARG_REQUESTER = "ARG_REQUESTER"
        private const val ARG_REVIEWS_HIDDEN_REASON = "ARG_REVIEWS_HIDDEN_REASON"
        private const val ARG_TREASURE_HUNT_SUBLOCATION = "ARG_TREASURE_HUNT_SUBLOCATION"
        private const val ARG_FILM_ID = "ARG_FILM_ID"

        /**
         * Film id and sublocation default to null, and either one being null turns off the hunt in
         * onViewCreated.
         */
        fun newInstance(requester: FilmMembersRequester,
                        reviewsHiddenReason: Production.ReviewsHiddenReason? = null,
                        filmID: String? = null,
                        treasureHuntLocation: String? = null) = FilmMemberSummariesFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_REQUESTER, requester)
                putSerializable(ARG_REVIEWS_HIDDEN_REASON, reviewsHiddenReason)
                putString(ARG_TREASURE_HUNT_SUBLOCATION, treasureHuntLocation)
                putString(ARG_FILM_ID, filmID)
            }
        }
    }
}
