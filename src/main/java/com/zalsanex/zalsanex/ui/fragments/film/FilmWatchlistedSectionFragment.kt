/*
 * Shows a horizontal strip of members who have the film in their watchlist, fed by the parent
 * fragment's FilmViewModel. The adapter built in createAdapter wraps one fixed list, and each
 * emission of watchlisted clears and refills that list and then calls notifyDataSetChanged. The
 * section is hidden unless the list is non-empty. Tapping it opens the film's members screen
 * filtered to watchlist relationships.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.item.MemberFilmRelationshipIconRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.launch

class FilmWatchlistedSectionFragment: AbstractHorizontalListFragment() {
    /**
     * Scoped to the parent fragment, so it shares one FilmViewModel instance with the other
     * sections of the same film screen.
     */
    private val viewModel: FilmViewModel by viewModels({requireParentFragment()})

    /**
     * The list object is never replaced, only cleared and refilled, because the adapter keeps this
     * same reference.
     */
    private var watchlisters = mutableListOf<MemberFilmRelationship>()

    override fun getTitle(): String = "Want to watch"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden until the first non-empty emission arrives.
        view.isGone = true

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle pauses collection while the view lifecycle is below STARTED and
            // resumes it afterwards.
            viewModel.watchlisted.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { newValue ->
                if (newValue == null) {
                    view.isGone = true
                    // Returns before touching the list, so earlier items stay in it while the
                    // section is hidden.
                    return@collect
                } else if (newValue.isEmpty()) {
                    // An empty list still falls through, so the stored list is cleared as well.
                    view.isGone = true
                } else {
                    view.isVisible = true
                }

                watchlisters.clear()
                watchlisters.addAll(newValue)

                // The adapter may be null, so no refresh happens until one is attached.
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }

        view.setOnClickListener {
            // If the film has not loaded yet, the tap does nothing.
            viewModel.film.value?.let {
                val route = Route.FilmMembers(
                    filmId = it.id,
                    filmName = it.name,
                    filmMemberRelationship = FilmMemberRelationship.InWatchlist,
                    openingTab = FilmMembersFragmentHost.Tabs.Friends
                )

                findNavController().navigate(route) { slideAnimations() }
            }
        }

        val divider = DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL)
        // The non-null assertion throws if the drawable cannot be resolved.
        divider.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.horizontal_recycler_divider)!!)
        recyclerView.addItemDecoration(divider)
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return MemberFilmRelationshipIconRecyclerViewAdapter(watchlisters)
    }
}
