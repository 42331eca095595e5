/*
 * Shows a horizontal row of a film's recent stories that stays hidden until the film has some. It
 * reads the film from a view model scoped to the parent fragment, so sibling sections share that
 * state. Each emitted story list is copied into the list the adapter was built on.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Story
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.item.MemberStoryIconRecyclerViewAdapter
import kotlinx.coroutines.launch

class FilmRecentStoriesSectionFragment: AbstractHorizontalListFragment() {

    /**
     * The adapter holds this same list, so it is changed in place and then refreshed instead of
     * being replaced.
     */
    val stories = mutableListOf<Story>()

    private val viewModel: FilmViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    override fun getTitle() = "Mentions"

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return MemberStoryIconRecyclerViewAdapter(stories)
    }

    override fun canNavigateForMore(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays hidden until an emission has stories, so an empty or loading section takes no
        // space.
        view.visibility = View.GONE

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect {
                it ?: return@collect

                // A null film or story list returns before the clear, which leaves the earlier
                // stories and visibility as they were.
                val recentStories = it.recentStories ?: return@collect

                stories.clear()

                if (recentStories.isNotEmpty()) {
                    view.visibility = View.VISIBLE

                    stories.addAll(recentStories)
                    recyclerView.adapter?.notifyDataSetChanged()
                } else {
                    view.visibility = View.GONE
                }
            }
        }

        val dividerItemDecoration = DividerItemDecoration(context, RecyclerView.HORIZONTAL)
        // With no context or a missing drawable, the decoration keeps its default divider.
        context?.let {
            val d = ContextCompat.getDrawable(
                it,
                R.drawable.horizontal_recycler_divider
            ) ?: return@let
            dividerItemDecoration.setDrawable(d)
        }
        recyclerView.addItemDecoration(dividerItemDecoration)
    }

}
