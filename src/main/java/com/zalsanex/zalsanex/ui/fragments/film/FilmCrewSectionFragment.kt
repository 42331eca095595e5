/*
 * Shows a film's crew list, and keeps the section hidden until crew data arrives. Crew
 * contributions come from the film view model shared two fragment levels up, and they go to both
 * the adapter and a local contributors view model. That model's own flow resubmits its list to the
 * same adapter, and image id changes are forwarded to it. A treasure hunt item is given to the
 * adapter only when both the item and its image are present, it belongs to this sublocation, and
 * it is not yet found.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.ui.item.FilmContributionListAdapter
import com.zalsanex.zalsanex.util.sublocation
import kotlinx.coroutines.launch

class FilmCrewSectionFragment : AbstractVerticalListFragment() {
    // Shared with the enclosing film fragment two levels up
    private val viewModel: FilmViewModel by viewModels({ requireParentFragment().requireParentFragment() })
    private val contributorsViewModel: FilmContributorsViewModel by viewModels()
    private lateinit var adapter: FilmContributionListAdapter
    override val title: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts hidden so an empty crew section takes no space; the crew collector reveals it
        // only for a non-empty list.
        view.visibility = View.GONE

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.crews.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { contributions ->
                adapter.submitList(contributions)
                contributorsViewModel.setContributors(contributions)
                view.visibility = if (contributions.isEmpty()) View.GONE else View.VISIBLE
            }
        }

        // Both collectors submit to the same adapter, so whichever emits last decides the
        // displayed list.
        viewLifecycleOwner.lifecycleScope.launch {
            contributorsViewModel.contributors.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { contributors ->
                adapter.submitList(contributors)
            }
        }

        viewModel.treasureHuntItemAndImage.observe(viewLifecycleOwner) {
            val (item, drawable) = it
            if (item != null && drawable != null && item.sublocation == "film:main:crew" && !item.found) {
                Log.d("\uD83D\uDD0E Treasure Hunt", "hunt item (${item.name}) at film:main:crew \u2014 both item and image fetched, adding it.")
                (recyclerView?.adapter as? FilmContributionListAdapter)?.treasureHuntItem = item
                (recyclerView?.adapter as? FilmContributionListAdapter)?.treasureHuntItemDrawable = drawable
            }
        }
        viewModel.imageIdChangeLiveData.observe(viewLifecycleOwner) { imageId ->
            contributorsViewModel.contributorImageUpdated(imageId)
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // Kept in the lateinit field because the collectors in onViewCreated submit through it.
        adapter = FilmContributionListAdapter()
        return adapter
    }
}
