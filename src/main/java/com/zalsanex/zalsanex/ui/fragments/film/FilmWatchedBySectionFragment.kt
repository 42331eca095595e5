/*
 * Shows a horizontal list of members who watched the film held by the parent fragment's
 * FilmViewModel, hidden until that data arrives. Each non-null watchedBy emission toggles
 * visibility and is passed to splitWatchedBy, which replaces the adapter's list. Tapping the
 * section opens the film members screen on the Friends tab. splitWatchedBy uses the lateinit
 * adapter that createAdapter assigns, so calling it before createAdapter throws.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.MemberFilmViewingRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.item.MemberFilmLogEntryRelationshipIconAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.launch

class FilmWatchedBySectionFragment : AbstractHorizontalListFragment() {
    /**
     * Scoped to the parent fragment, so this section reads the same film state as its sibling
     * sections.
     */
    private val viewModel: FilmViewModel by viewModels(ownerProducer = ::requireParentFragment)
    private val reviewers = ArrayList<MemberFilmViewingRelationship>()

    private lateinit var adapter: MemberFilmLogEntryRelationshipIconAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays hidden until a non-null list arrives, and stays hidden if that list is empty.
        view.isGone = true
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.watchedBy
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect {
                    // Null means not loaded yet, so the current visibility and list are kept.
                    if(it == null) return@collect
                    view.isGone = it.isEmpty()
                    splitWatchedBy(it)
                }
        }

        view.setOnClickListener {
            // Taps are ignored until the film itself has loaded.
            val film = viewModel.film.value ?: return@setOnClickListener
            val route = Route.FilmMembers(
                filmId = film.id,
                filmName = film.name,
                openingTab = FilmMembersFragmentHost.Tabs.Friends
            )
            findNavController().navigate(route) {
                slideAnimations()
            }
        }

        val dividerItemDecoration = DividerItemDecoration(
            context,
            DividerItemDecoration.HORIZONTAL
        )
        // Without a context or the drawable, the decoration keeps its default divider.
        context?.let {
            ContextCompat.getDrawable(it, R.drawable.horizontal_recycler_divider)?.let { divider ->
                dividerItemDecoration.setDrawable(divider)
            }
        }
        recyclerView.addItemDecoration(dividerItemDecoration)
    }

    fun splitWatchedBy(watchedBy: List<MemberFilmViewingRelationship>) {
        // Clearing first makes each emission replace the previous list rather than append to it.
        reviewers.clear()
        reviewers.addAll(watchedBy)

        val items = reviewers.map { item ->
            MemberFilmLogEntryRelationshipIconAdapter.Reviewer(
                item
            )
        }

        adapter.submitList(items)
    }

    override fun getTitle() = "Watched by"

    override fun createAdapter(): RecyclerView.Adapter<*> {
        adapter = MemberFilmLogEntryRelationshipIconAdapter()
        return adapter
    }
}
