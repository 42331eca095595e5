/*
 * Shows a film's languages in a vertical list section, reading the film from a view model shared
 * with the grandparent fragment. Each film emission refills the languages list in place, sets the
 * section's visibility, notifies the adapter and refreshes the title. The adapter from
 * createAdapter is built over that same list.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Language
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.hasDifferentSpokenLanguages
import com.zalsanex.zalsanex.ui.item.FilmLanguagesRecyclerViewAdapter
import kotlinx.coroutines.launch

class FilmLanguagesSectionFragment : AbstractVerticalListFragment() {

    /**
     * Scoped to the parent's parent fragment so this section shares that FilmViewModel instance;
     * requireParentFragment throws if the fragment is not nested two levels deep.
     */
    private val viewModel: FilmViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    private val languages = mutableListOf<Language>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hide the container view until either:
        //  1) The loading is complete, and the film has different spoken languages
        //  2) If the view is being re-created after being destroyed and the film languages are already loaded
        view.visibility = View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { film ->
                    val filmLanguages = film?.languages ?: return@collect
                    languages.apply {
                        clear()
                        addAll(filmLanguages)
                    }
                    // Shown only when at least one language exists and hasDifferentSpokenLanguages
                    // holds; otherwise hidden again.
                    if (languages.isNotEmpty() && film.hasDifferentSpokenLanguages()) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                    recyclerView?.adapter?.notifyDataSetChanged()
                    titleView?.text = title
                }
        }
    }

    override val title: String
        get() {
            val film = viewModel.film.value
            if (film != null) {
                // More than one language gives the plural label, e.g. two languages give
                // film_spoken_languages while one or none give film_language.
                return if (film.languages != null && (film.languages?.size ?: 0) > 1) {
                    getString(R.string.film_spoken_languages)
                } else {
                    getString(R.string.film_language)
                }
            } else {
                return getString(R.string.film_spoken_languages)
            }
        }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return FilmLanguagesRecyclerViewAdapter(languages)
    }
}
