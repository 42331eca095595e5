/*
 * Shows a film's original language as a one-item vertical list, kept hidden until a film with a
 * known original language arrives. It collects the film flow from the shared view model and
 * refills the list the adapter was built on. It then tells the adapter to redraw and refreshes the
 * heading from the title getter, which reads the view model's current film.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Language
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.hasDifferentSpokenLanguages
import com.zalsanex.zalsanex.ui.item.FilmLanguagesRecyclerViewAdapter
import kotlinx.coroutines.launch

class FilmLanguageSectionFragment : AbstractVerticalListFragment() {
    // Shares the view model owned by the grandparent fragment
    private val viewModel: FilmViewModel by viewModels(ownerProducer = {this.requireParentFragment().requireParentFragment()})

    /**
     * The adapter from createAdapter holds this same list instance, so it is cleared and refilled
     * in place rather than replaced.
     */
    val languages = arrayListOf<Language>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts hidden so the section never shows empty; a null film or null original language
        // leaves the visibility unchanged.
        view.visibility = GONE

        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                // flowWithLifecycle pauses collection while the view lifecycle is below STARTED
                // and resumes it afterwards.
                viewModel.film.flowWithLifecycle(lifecycle).collect { film ->
                    run {
                        if(film != null) {
                            if(film.originalLanguage != null) {
                                languages.clear()
                                languages.add(film.originalLanguage!!)

                                if(languages.isEmpty()) view.visibility = GONE
                                else view.visibility = VISIBLE

                                recyclerView?.adapter?.notifyDataSetChanged()
                                titleView?.text = title
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The wording depends on hasDifferentSpokenLanguages, and with no film loaded yet it falls
     * back to the original-language string.
     */
    override val title: String get() {
        val film = viewModel.film.value
        return if(film != null) {
            if (film.hasDifferentSpokenLanguages()) getString(R.string.film_original_language)!!
            else getString(R.string.film_language)!!
        }
        else getString(R.string.film_original_language)!!
    }

    override fun createAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> = FilmLanguagesRecyclerViewAdapter(languages)
}
