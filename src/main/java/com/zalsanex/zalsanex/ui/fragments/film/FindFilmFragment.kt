/*
 * Lets the user pick a film, either by searching or from suggestions for the film id in the host
 * activity's intent, and passes the choice to the parent fragment manager under REQUEST_KEY with
 * the film stored under SELECTED_FILM. Each edit of the search field writes the query to the
 * SearchViewModel. It also switches between the suggestion view and a tagged child SearchFragment.
 * Picks made in the child SearchFragment come back through a fragment result and are passed on
 * unchanged. The binding exists only between onCreateView and onDestroyView, so later code reads
 * it with binding? or an early return.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.search.SearchView
import com.zalsanex.api.model.FilmSearchItem
import com.zalsanex.api.model.SearchResultType
import com.zalsanex.zalsanex.databinding.ActivityFindFilmBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.composables.components.SuggestionFilm
import com.zalsanex.zalsanex.ui.fragments.search.SearchFragment
import com.zalsanex.zalsanex.ui.fragments.search.SearchViewModel
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class FindFilmFragment : Fragment() {

    /**
     * Nullable so it can be cleared in onDestroyView; helpers reached from listeners must tolerate
     * null.
     */
    private var binding: ActivityFindFilmBinding? = null
    /**
     * Obtained through destinationViewModels instead of viewModels; this fragment both writes the
     * query into it and collects the query back from it.
     */
    private val searchViewModel: SearchViewModel by destinationViewModels()
    private val suggestionFilmViewModel: SuggestionFilmViewModel by viewModels()

    companion object {
        // Key the parent listens on; suggestion clicks and search-result picks both send the film
        // under SELECTED_FILM.
        const val REQUEST_KEY = "FindFilmFragment"
        const val SELECTED_FILM = "ResultSelectedFilm"
        // Lets attachSearchFragment and removeSearchFragmentIfPresent find the same child fragment
        // across keystrokes.
        private const val SEARCH_FRAGMENT_TAG = "FindFilm_SearchFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityFindFilmBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.apply {
            this@FindFilmFragment.setTrackingScreen(TrackScreen.FindFilm)

            searchBar.setNavigationOnClickListener {
                // navigateUp returns false when there is no destination to go up to, so the
                // activity's back dispatcher handles it instead.
                if (!findNavController().navigateUp()) {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }

            // With no id, the suggestion view gets no content, empty text still shows search
            // results, and SearchFragment is created with its flag false.
            val currentFilmId = activity?.intent?.getStringExtra("currentFilmId")
            if (currentFilmId != null) {
                suggestionFilmView.setContent {
                    SuggestionFilm(
                        suggestionFilmViewModel,
                        currentFilmId,
                        clickedOnSuggestionFilm = { film ->
                            parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(SELECTED_FILM to film))
                        }
                    )
                }
            }


            // Runs after every edit. For example, with a film id, clearing "abc" to "" shows
            // suggestions and removes the tagged search fragment, while typing "a" hides them and
            // attaches it.
            searchView.editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        updateSearchResults(it.toString())
                        if (it.isEmpty() && currentFilmId != null) {
                            suggestionFilmView.visibility = View.VISIBLE
                            removeSearchFragmentIfPresent()
                        } else {
                            suggestionFilmView.visibility = View.GONE
                            attachSearchFragment(currentFilmId)
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // The IME action copies the query into the collapsed bar and hides the search view;
            // returning true consumes the event.
            searchView.editText.setOnEditorActionListener { _, _, _ ->
                searchBar.setText(searchView.text)
                searchView.hide()
                true
            }

            // Restores a previously entered query into an empty search field
            viewLifecycleOwner.lifecycleScope.launch {
                // Only non-empty stored queries are applied, and only into an empty field, so
                // typing is never overwritten. setText fires afterTextChanged, which writes the
                // same text back and picks the matching view.
                searchViewModel.searchText
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .filter { it.isNotEmpty() }
                    .collect { text ->
                        if (searchView.editText.text.isEmpty()) {
                            searchView.editText.setText(text)
                            // Puts the cursor after the restored text.
                            searchView.editText.setSelection(text.length)
                        }
                    }
            }

            searchView.addTransitionListener { _, _, newState ->
                if (newState == SearchView.TransitionState.HIDING) {
                    searchBar.backgroundTintList = null
                }
            }

            addNavigationBarPadding(root)

            // Shows results immediately, without SEARCH_FRAGMENT_TAG; the flag is true only when a
            // film id was passed.
            childFragmentManager.beginTransaction().apply {
                val searchFragment =
                    SearchFragment.newInstance(SearchResultType.FilmSearchItem, currentFilmId != null)
                replace(searchResultsWrapper.id, searchFragment)
                commit()
            }


            // The bundle's "selectedSearchItem" is destructured and its second component is
            // forwarded as the film; a missing item is ignored.
            childFragmentManager.setFragmentResultListener(
                "SearchFragment",
                viewLifecycleOwner
            ) { _, result ->
                val (_, film) =
                    result.getSafeSerializable(
                        "selectedSearchItem",
                        FilmSearchItem::class.java
                    ) ?: return@setFragmentResultListener
                parentFragmentManager.setFragmentResult(
                    REQUEST_KEY,
                    bundleOf(SELECTED_FILM to film)
                )
            }

            // Opens the search view shortly after the view is shown
            viewLifecycleOwner.lifecycleScope.launch {
                // Waits briefly, then opens the search view only if the view is still at least
                // STARTED; the coroutine is cancelled with the view lifecycle.
                delay(150)
                if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    searchView.show()
                }
            }


        }
    }

    private fun updateSearchResults(query: String) {
        searchViewModel.setSearchText(query)
    }

    private fun attachSearchFragment(currentFilmId: String?) {
        // Keystrokes arriving after the view is destroyed do nothing.
        val binding = binding ?: return
        // The tag check means only the first non-empty edit commits a transaction, not every
        // keystroke.
        if (childFragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG) == null) {
            childFragmentManager.beginTransaction().apply {
                val searchFragment =
                    SearchFragment.newInstance(SearchResultType.FilmSearchItem, currentFilmId != null)
                replace(binding.searchResultsWrapper.id, searchFragment, SEARCH_FRAGMENT_TAG)
                commit()
            }
        }
    }

    private fun removeSearchFragmentIfPresent() {
        // Does nothing when no tagged fragment is attached, such as on repeated empty edits.
        val fragment = childFragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG)
        if (fragment != null) {
            childFragmentManager.beginTransaction().apply {
                remove(fragment)
                commit()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so the fragment does not keep them after its view is destroyed.
        binding = null
    }
}
