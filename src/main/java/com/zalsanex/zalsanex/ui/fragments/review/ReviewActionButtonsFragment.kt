package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels

class ReviewActionButtonsFragment : Fragment() {

    private val viewModel: ReviewViewModel by destinationViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposing with the view tree lifecycle ties the composition to the fragment view
            // rather than to the window.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                val lifecycle = LocalLifecycleOwner.current.lifecycle
                // Keyed on the view model and lifecycle so recomposition reuses one
                // lifecycle-aware flow instead of starting a new collection.
                val results by remember(viewModel, lifecycle) {
                    viewModel.reviewResults.flowWithLifecycle(lifecycle)
                }.collectAsState(initial = null)

                // Nothing is drawn until results with a log entry arrive; the initial null shows
                // an empty view.
                val review = results?.logEntry ?: return@setContent
                ReviewButtonsSection(
                    logEntry = review,
                    onActivityTapped = ::handleActivityTapped,
                    onViewFilmTapped = { handleFilmTapped(review.film.id) }
                )
            }
        }
    }

    private fun handleActivityTapped(
        logEntry: FilmLogEntry
    ) {
        // Opens the owner's log entries for this film, using the owner's short name as the title.
        findNavController().navigate(
            Route.MemberLogEntries(
                memberId = logEntry.owner.id,
                memberShortName = logEntry.owner.shortName,
                filmId = logEntry.film.id,
                filmTitle = logEntry.film.name
            )
        ) {
            anim { slide() }
        }
    }

    private fun handleFilmTapped(filmId: String) {
        findNavController().navigate(Route.Film(filmId)) {
            anim { slide() }
        }
    }

    companion object {
        const val TAG = "ReviewActionButtonsFragment"
    }
}
