/*
 * Shows, in a vertical list, the studio contributors of the film held by a view model shared with
 * the grandparent fragment, and hides the section when there are none. Each non-null film emitted
 * is copied into the studios list that was handed to the adapter, then the adapter and title are
 * refreshed. The host activity must implement ContributorSelectionListener, which is passed to the
 * adapter.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributorSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.interaction.ContributorSelectionListener
import com.zalsanex.zalsanex.ui.item.FilmStudioRecyclerViewAdapter
import kotlinx.coroutines.launch

class FilmStudiosSectionFragment : AbstractVerticalListFragment() {

    // Shares the film view model owned by the grandparent fragment
    private val viewModel: FilmViewModel by viewModels(ownerProducer = { requireParentFragment().requireParentFragment() })
    private var contributorSelectionListener: ContributorSelectionListener? = null

    /**
     * Cleared and refilled in place so the list given to the adapter in createAdapter stays the
     * one being updated.
     */
    val studios = ArrayList<ContributorSummary>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach if the host lacks the listener, because the adapter needs it for
        // selections.
        if (context is ContributorSelectionListener) {
            contributorSelectionListener = context
        } else {
            throw RuntimeException("$context must implement ContributorSummarySelectionListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays hidden until a film with at least one studio arrives.
        view.visibility = View.GONE

        viewLifecycleOwner.lifecycleScope.launch {
            // Null films are skipped, so the previous list and visibility remain.
            viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect {
                if (it != null) {
                    studios.clear()
                    // Only the first Studio contribution is used; if none exists the list ends up
                    // empty and the view hidden.
                    studios.addAll(it.contributions
                        .firstOrNull {
                            it.type == ContributionType.Studio
                        }
                        ?.contributors
                        ?: arrayListOf()
                    )
                    if (studios.isEmpty()) {
                        view.visibility = View.GONE
                    }
                    else {
                        view.visibility = View.VISIBLE
                    }
                    recyclerView?.adapter?.notifyDataSetChanged()
                    // Re-read here because the title depends on the studio count just loaded.
                    titleView?.text = title
                }
            }
        }
    }

    override val title: String get() {
        val film = viewModel.film.value
        if (film != null) {
            // Two studios give the plural string; one or zero give the singular; no film yet gives
            // the plural.
            if ((film.contributions.find {
                    it.type == ContributionType.Studio
                }?.contributors?.size ?: 0) > 1) {
                return getString(R.string.film_studios)
            }
            return getString(R.string.film_studio)
        }
        return getString(R.string.film_studios)
    }

    override fun createAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return FilmStudioRecyclerViewAdapter(studios, contributorSelectionListener)
    }
}
