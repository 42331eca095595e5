/*
 * Shows a film's genres as a vertical list section that stays hidden until the shared film data
 * supplies a non-empty genre list. Each emitted film refills one list in place, the adapter
 * redraws from it, and the title switches between singular and plural by its size.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Genre
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.item.FilmGenreRecyclerViewAdapter
import kotlinx.coroutines.launch

class FilmGenresSectionFragment : AbstractVerticalListFragment() {

    /**
     * The view model belongs to the grandparent fragment, so this fragment must be nested two
     * levels deep or lookup throws.
     */
    private val viewModel: FilmViewModel by viewModels(ownerProducer = { requireParentFragment().requireParentFragment() })

    /**
     * The adapter keeps this same instance, so it is cleared and refilled, never reassigned.
     */
    private val genres = mutableListOf<Genre>()

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.visibility = android.view.View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { fullFilm ->
                if (fullFilm == null) return@collect
                // A film without genres keeps the previous list and visibility.
                val fullGenres = fullFilm.genres ?: return@collect
                genres.clear()
                genres.addAll(fullGenres)
                if (genres.isEmpty()) {
                    view.visibility = android.view.View.GONE
                } else {
                    view.visibility = android.view.View.VISIBLE
                }
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }

    override val title: String get() {
        // Two genres give the plural title; one or zero give the singular.
        return if (genres.size > 1) {
            getString(R.string.film_genres)
        } else {
            getString(R.string.film_genre)
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return FilmGenreRecyclerViewAdapter(genres)
    }
}
