/*
 * Hosts a paginated film grid as a child fragment and turns taps on films into navigation.
 * onCreateView inflates the binding. onViewCreated then reads the arguments, hands the subclass
 * requester to the view model, subscribes to its error events and adds the grid.
 * createFilmsFragment uses the argument fields, so loadContent and resetContent must run after
 * them. The grid is always found by the FRAG_GRID tag. showCarousel and the carousel result
 * listener use that tag to reach the grid's list, saving a scroll position before the carousel
 * opens and restoring the one it returns.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.api.extensions.logEntries
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.databinding.ActivityFilmsBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.ui.fragments.films.FilmsCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.members.FilmsFragment
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class AbstractFilmsFragmentHost : Fragment(), FilmSelectionListener {
    companion object {
        private const val TAG = "AbstractFilmsFragmentHost"
        /**
         * Tag of the grid child; every lookup of the grid depends on this single value.
         */
        const val FRAG_GRID = "FRAG_GRID"

        private const val CAROUSEL_TAG = "CAROUSEL_TAG"

        /**
         * Argument keys read in onViewCreated: a missing fade flag defaults to true, and a missing
         * member id leaves relationshipMemberId null.
         */
        const val ARG_FADE_WATCH_ENABLED = "fadeWatchEnabled"
        const val ARG_RELATIONSHIP_MEMBER_ID = "relationshipMemberId"
    }

    protected val viewModel: FilmGridPaginatingViewModel by destinationViewModels()
    /**
     * Supplied by subclasses and passed both to the view model and to every FilmsFragment built by
     * createFilmsFragment.
     */
    protected abstract val requester: Requester<AbstractPaginatedResponse.FilmsResponse>

    /**
     * Null means a tap opens the film itself; a value means a tap opens that member's log entries
     * for the film.
     */
    protected var relationshipMemberId: String? = null
    protected var fadeWatchEnabled = false

    /**
     * Held only while the view exists; loadContent and resetContent return early while it is null.
     */
    protected var binding: ActivityFilmsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ActivityFilmsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Whether the member has seen the film or not is conveyed in dfferent styles
        fadeWatchEnabled = requireArguments().getBoolean(ARG_FADE_WATCH_ENABLED, true)
        relationshipMemberId = requireArguments().getString(ARG_RELATIONSHIP_MEMBER_ID)

        // Set before loadContent so the reload it triggers uses this requester.
        viewModel.setRequester(requester)

        // Only ListLoaderError events are acted on, and the subscription is disposed when the view
        // lifecycle reaches ON_DESTROY.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe { event ->
                if (event is ListLoaderError) {
                    Log.e(TAG, "event: ${event.error.message}")
                    // An error with a null message is logged but shows no snackbar.
                    event.error.message?.let { msg -> showErrorSnackBar(msg) }
                }
            }
        // Adds a grid only if none is tagged yet, so a recreated view whose child was restored
        // does not get a second grid.
        loadContent()

        // The carousel reports the position it ended on, and the grid scrolls there with a 20
        // pixel offset from its top edge; for example, a result of 12 puts item 12 twenty pixels
        // below the top.
        childFragmentManager.setFragmentResultListener(
            "CarouselFragment",
            viewLifecycleOwner
        ) { key, bundle ->
            val lastVisibleItemPosition = bundle.getInt("LAST_VISIBLE_ITEM_POSITION")
            // Both casts throw if the grid is missing, is not a CaroselableContainer, or has a
            // different layout manager.
            val fragGrid = childFragmentManager.findFragmentByTag(FRAG_GRID) as CaroselableContainer
            val layoutManager = fragGrid.recyclerView.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(lastVisibleItemPosition, 20)
        }
    }

    /**
     * Open so subclasses can build another grid; isCloseFriend is false when the argument is
     * absent or there are no arguments.
     */
    open fun createFilmsFragment(): Fragment =
        FilmsFragment.newInstance(
            grid = true,
            memberRelationshipId = relationshipMemberId,
            fadeWatchEnabled = fadeWatchEnabled,
            requester = requester,
            isCloseFriend = arguments?.getBoolean("isCloseFriend") ?: false,
        )

    /**
     * Unlike loadContent, always builds a new grid, removing any tagged one in the same
     * transaction, then reloads.
     */
    protected fun resetContent() {
        binding ?: return
        val filmGridFrag = createFilmsFragment()

        val fm = childFragmentManager

        val trans = fm.beginTransaction()

        val oldFrag = fm.findFragmentByTag(FRAG_GRID)

        if (oldFrag != null) {
            android.util.Log.d(TAG, "Removing old fragment: $oldFrag")
            trans.remove(oldFrag)
        }

        // commit() schedules the transaction rather than running it at once, so the new grid is
        // not yet attached when reload() is called.
        trans.add(binding!!.content.id, filmGridFrag, FRAG_GRID)
        trans.commit()

        viewModel.reload()
    }

    protected fun loadContent() {
        binding ?: return

        val existing = childFragmentManager.findFragmentByTag(FRAG_GRID)

        if (existing != null) return

        val filmGridFrag = createFilmsFragment()

        val trans = childFragmentManager.beginTransaction()
        trans.add(binding!!.content.id, filmGridFrag, FRAG_GRID)
        trans.commit()

        viewModel.reload()
    }

    fun showCarousel() {
        val fragGrid = childFragmentManager.findFragmentByTag(FRAG_GRID) as CaroselableContainer
        val layoutManager = fragGrid.recyclerView.layoutManager as LinearLayoutManager
        // Stored so the carousel can start near what the grid shows; this is -1 when no item is
        // fully visible.
        viewModel.currentVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
        FilmsCarouselFragment().show(childFragmentManager, CAROUSEL_TAG)
    }

    /**
     * With a member id, the tap uses that member's relationship to the film: more than one log
     * entry opens the entry list (say 3), exactly one opens that entry, and no entries or no
     * matching relationship does nothing.
     */
    override fun filmSelected(film: FilmSummary) {
        if (relationshipMemberId == null) {
            findNavController().navigate(
                Route.Film(
                    id = film.id,
                ),
            ) { slideAnimations() }
            return
        } else {
            film.relationships
                ?.firstOrNull { rel -> rel.member.id == relationshipMemberId }
                ?.let { rel ->
                    if (rel.relationship.logEntries.size > 1) {
                        findNavController().navigate(
                            Route.MemberLogEntries(
                                memberId = relationshipMemberId!!,
                                memberShortName = rel.member.shortName,
                                filmId = film.id,
                                filmTitle = film.name,
                            ),
                        ) {
                            slideAnimations()
                        }
                    } else {
                        rel.relationship.logEntries.firstOrNull()?.let { entry ->
                            findNavController().navigate(
                                Route.LogEntry(
                                    id = entry,
                                ),
                            ) {
                                slideAnimations()
                            }
                        }
                    }
                }
        }
    }

    /**
     * A long press opens the action sheet instead of navigating.
     */
    override fun filmLongClicked(film: FilmSummary) {
        showFilmActionSheet(film)
    }
}
