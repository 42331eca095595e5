/*
 * Shows a film's countries as a vertical list section, reading the film from a FilmViewModel
 * shared with its grandparent fragment. The view starts hidden. Each film emission with a non-null
 * countries list is copied into the list the adapter holds. The section is then shown only when
 * that list is non-empty, fully redrawn, and given a title whose singular or plural form follows
 * the country count.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Country
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.item.FilmCountriesRecyclerViewAdapter
import kotlinx.coroutines.launch

class FilmCountriesSectionFragment: AbstractVerticalListFragment() {

    /**
     * The ViewModel owner is the parent's parent, so this fragment must sit two fragment levels
     * deep or requireParentFragment throws.
     */
    private val viewModel: FilmViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    /**
     * The adapter keeps this same instance, so it is changed in place and never reassigned.
     */
    private val countries: MutableList<Country> = mutableListOf()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isVisible = false
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { film ->
                    film?.countries?.let {
                        // A null film or null countries skips this block, leaving the previous
                        // rows and visibility as they were.
                        countries.clear()
                        countries.addAll(it)

                        if(countries.isEmpty()) {
                            view.isVisible = false;
                        } else {
                            view.isVisible = true;
                        }
                        // The whole contents were replaced, so the entire list is redrawn instead
                        // of single items.
                        recyclerView?.adapter?.notifyDataSetChanged();
                        titleView?.text = title;
                    }
                }
        }
    }

    override val title: String
        get() {
            // without a film yet, the plural title is shown
            val film = viewModel.film.value ?: return getString(R.string.film_countries)
            // For example, two countries give the plural title, while one country, none or a null
            // list gives the singular.
            return if(film.countries?.size?.let { it > 1 } == true) {
                getString(R.string.film_countries);
            } else {
                getString(R.string.film_country);
            }
        }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return FilmCountriesRecyclerViewAdapter(countries);
    }
}
