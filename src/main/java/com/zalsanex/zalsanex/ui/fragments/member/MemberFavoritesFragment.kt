/*
 * Shows a profile member's favourite films as one row of posters, four to a row, and hides the
 * section whenever the list is empty. The poster size is worked out once from the display width
 * when the view is inflated. onViewCreated then collects the view model's fourFavorites flow and
 * calls reload on each emission, which rebuilds the row. A tap on a poster opens the film, a
 * single entry or the member's log entry list, depending on how many log entries and reviews the
 * member has for that film. A long press goes to the parent fragment or to the hosting context.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.logEntries
import com.zalsanex.zalsanex.databinding.FragmentMemberFavoritesBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.displayWidthPixelsCompat
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.interaction.FourFavoritesListener
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

class MemberFavoritesFragment: Fragment() {

    private val model: MemberProfileViewModel by destinationViewModels()
    /**
     * Set in onCreateView, and reading either value before then throws. reload avoids this by
     * returning early while binding is still null.
     */
    private var posterWidthPx by Delegates.notNull<Int>()
    private var posterHeightPx by Delegates.notNull<Int>()

    private var binding: FragmentMemberFavoritesBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMemberFavoritesBinding.inflate(inflater, container, false)

        // Starts hidden so an empty section takes no space until the first non-empty emission
        // arrives.
        binding?.root?.visibility = View.GONE

        // Four posters share the row, separated by three gaps
        val display = requireActivity().windowManager.displayWidthPixelsCompat()
        val posterHorizontalSpacing = binding!!.favoritesPosterLayout.paddingStart +
            binding!!.favoritesPosterLayout.paddingEnd + resources.getDimension(
                R.dimen.member_favorites_poster_horizontal_spacing
            ).toInt() * 3
        // Example: a 1080 px display with 16 px padding on each side and 8 px spacing gives (1080
        // - 32 - 24) / 4 = 256 px wide and 384 px tall, a 2:3 poster. The integer division drops
        // any remainder.
        posterWidthPx = (display - posterHorizontalSpacing) / 4
        posterHeightPx = ((1.5) * posterWidthPx).toInt()

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting while the view lifecycle is below STARTED and
            // resumes when it returns.
            model.fourFavorites.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { favoritesFilms ->

                if (!favoritesFilms.isNullOrEmpty()) {
                    binding?.root?.visibility = View.VISIBLE
                } else {
                    binding?.root?.visibility = View.GONE
                }

                // Also runs for an empty list, so posters from an earlier emission are cleared.
                reload(favoritesFilms)
            }
        }

    }

    private fun openLogEntries(filmSummary: FilmSummary, openReviewsTab: Boolean = false) {
        // Without a loaded member there is no member id for the route, so the tap does nothing.
        val member = model.member.value ?: return
        val route = Route.MemberLogEntries(
            memberId = member.id,
            memberShortName = member.shortName,
            filmId = filmSummary.id,
            filmTitle = filmSummary.name,
            showReviews = openReviewsTab
        )
        findNavController().navigate(route) {
            slideAnimations()
        }
    }

    private fun openLogEntry(id: String) {
        // The host must implement the listener, or the tap throws with this message instead of
        // being ignored.
        if (context !is LogEntrySelectionListener) throw IllegalStateException("$context must implement LogEntrySelectionListener")
        (context as LogEntrySelectionListener).logEntrySelected(id)
    }

    fun reload(favoriteFilms: List<FilmContext.FourFavorite>) {
        val binding = binding ?: return

        val member = model.member().value
        // Without a member, poster clicks could not look up the member's relationship to the film,
        // so the row is hidden instead.
        if (member == null) {
            binding.favoritesPosterLayout.visibility = View.GONE
            return
        }
        binding.favoritesPosterLayout.visibility = View.VISIBLE
        // Drops the posters from the previous reload so repeated emissions don't append
        // duplicates.
        binding.favoritesPosterLayout.removeAllViews()
        favoriteFilms.forEach { favourite ->
            val filmSummary = favourite.filmSummary
            PosterView(requireContext(), null).apply {
                layoutParams = LinearLayout.LayoutParams(posterWidthPx, posterHeightPx)
                setFilmContext(favourite, posterWidthPx, member.id)
                setOnClickListener {
                    // Only the relationship that belongs to this profile's member counts. A
                    // missing relationship means no entries and no reviews.
                    val memberRelationship = filmSummary.relationships?.find { it.member.id == member.id }?.relationship
                    val logEntries = memberRelationship?.logEntries ?: listOf()
                    val reviews = memberRelationship?.reviews ?: listOf()
                    // For example, no log entries opens the film itself, and three entries with
                    // one review open that review directly. Three entries with two reviews open
                    // the entry list on its reviews tab.
                    when {
                        logEntries.isEmpty() -> {
                            if (context !is FilmSelectionListener) throw IllegalStateException("$context must implement FilmSelectionListener")
                            (context as FilmSelectionListener).filmSelected(filmSummary)
                        }

                        logEntries.size == 1 -> openLogEntry(logEntries.first())
                        else -> {
                            when (reviews.size) {
                                0 -> openLogEntries(filmSummary)
                                1 -> openLogEntry(reviews.first())
                                else -> openLogEntries(filmSummary, openReviewsTab = true)
                            }
                        }
                    }
                }
                // Returning false leaves the long press unconsumed.
                setOnLongClickListener {
                    when {
                        // The parent handles the long press, given the slot position, only on the
                        // signed-in member's own profile. Otherwise the press falls back to the
                        // host's film long click.
                        member.id == CurrentMemberManager.memberId && parentFragment is FourFavoritesListener -> {
                            (parentFragment as FourFavoritesListener).favouriteFilmLongClicked(
                                favourite.filmSummary,
                                position = favourite.position
                            )
                            return@setOnLongClickListener true
                        }

                        context is FilmSelectionListener -> {
                            (context as FilmSelectionListener).filmLongClicked(filmSummary)
                            return@setOnLongClickListener true
                        }

                        else -> false
                    }
                }
            }.let { binding.favoritesPosterLayout.addView(it) }
        }
    }

    companion object {
        private const val TAG = "MemberFavouritesFragment"
    }
}
