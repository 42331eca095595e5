/*
 * Shows a film's alternative names as a vertical list, reading them from the film view model
 * shared with the grandparent fragment. A collector copies each emitted film's names into a local
 * list, toggles the view's visibility, refreshes the adapter and updates the title. createAdapter
 * passes that same list to the adapter, so the collector refills it in place rather than replacing
 * it.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.item.FilmAlternativeNamesRecyclerViewAdapter
import kotlinx.coroutines.launch

class FilmAlternativeNamesFragment :
    AbstractVerticalListFragment() {

    // Shares the film view model owned by the grandparent fragment
    private val viewModel: FilmViewModel by viewModels(
        ownerProducer = {
            this.requireParentFragment().requireParentFragment()
        }
    )

    /**
     * Cleared and refilled in place so the reference handed to the adapter stays the same object.
     */
    private val names: MutableList<String> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden until the film provides alternative names
        view.visibility = View.GONE
        // flowWithLifecycle collects only while the view lifecycle is at least STARTED, and
        // restarts collection each time it returns there.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.film
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { film ->
                    film?.alternativeNames.apply {
                        // A null film or null name list skips this emission, leaving the previous
                        // names, visibility and title unchanged.
                        this ?: return@collect
                        names.clear()
                        names.addAll(this)
                        if (names.isEmpty()) view.visibility = View.GONE
                        else view.visibility = View.VISIBLE
                        recyclerView?.adapter?.notifyDataSetChanged()
                        titleView?.text = title
                    }
                }
        }
    }

    override val title: String get() {
        // Two or more names, or no name list at all, give the plural string. One name, and also an
        // empty list, give the singular string.
        return viewModel.film.value?.alternativeNames?.let { s ->
            if (s.size > 1) getString(R.string.film_alternative_names)
            else getString(R.string.film_alternative_name)
        } ?: getString(R.string.film_alternative_names)
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return FilmAlternativeNamesRecyclerViewAdapter(names)
    }
}
