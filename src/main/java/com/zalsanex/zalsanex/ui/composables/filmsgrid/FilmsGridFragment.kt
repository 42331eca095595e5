/*
 * Hosts a Compose film grid inside a fragment. The fragment reads a serialized request builder and
 * a title from its arguments, and uses the builder to create a paging view model. It passes the
 * view model and navigation callbacks to FilmsGridScreen: back navigates up, a tap opens the film
 * route with a slide animation, and a long press shows the film action sheet.
 */
package com.zalsanex.zalsanex.ui.composables.filmsgrid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.getSafeSerializable

class FilmsGridFragment : Fragment() {

    companion object {
        const val ARG_TITLE = "title"
        const val ARG_REQUEST_BUILDER = "requestBuilder"
        const val ARG_DISABLED_FILTERS = "disabledFilters"
        const val ARG_ENABLE_FILTER_FALLBACK_TITLE = "enableFilterFallbackTitle"
        const val ARG_IS_CLOSE_FRIEND = "isCloseFriend"
        const val ARG_RELATIONSHIP_MEMBER_ID = "relationshipMemberId"
        const val ARG_FADE_WATCHED_ENABLED = "fadeWatchedEnabled"
    }

    /**
     * Arguments are read lazily on first use. If the builder is missing, error throws
     * IllegalStateException, so callers must always supply ARG_REQUEST_BUILDER.
     */
    private val requestBuilder: FilmsRequestBuilder by lazy {
        arguments?.getSafeSerializable(ARG_REQUEST_BUILDER, FilmsRequestBuilder::class.java)
            ?: error("Failed to get request builder")
    }

    private val title: String by lazy {
        arguments?.getString(ARG_TITLE) ?: error("Failed to get title")
    }

    /**
     * The factory reads requestBuilder, so the first access to viewModel also forces that lazy
     * lookup.
     */
    private val viewModel: FilmsGridViewModelPaging by viewModels {
        FilmsGridViewModelPaging.Factory(requestBuilder)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // The composition is released when the view tree's lifecycle is destroyed, following the
        // fragment's view rather than the fragment itself.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            // Keying remember on the fragment keeps each callback's identity across
            // recompositions. The trailing Unit makes the lambda return Unit instead of
            // navigateUp's Boolean.
            val onBackClick = remember(this@FilmsGridFragment) {
                { findNavController().navigateUp(); Unit }
            }
            val onFilmClick = remember(this@FilmsGridFragment) {
                { film: FilmSummary ->
                    findNavController().navigate(Route.Film(film.id)) { anim { slide() } }
                }
            }
            val onFilmLongClick = remember(this@FilmsGridFragment) {
                { film: FilmSummary ->
                    this@FilmsGridFragment.showFilmActionSheet(film)
                }
            }
            FilmsGridScreen(
                viewModel = viewModel,
                title = title,
                onBackClick = onBackClick,
                onFilmPress = onFilmClick,
                onFilmLongPress = onFilmLongClick
            )
        }
    }
}
