/*
 * Hosts a navigation graph of list-editing screens and defines the serializable routes it moves
 * between. On creation it sets transparent system bars, applies the bottom-sheet animation,
 * inflates the layout and finds its NavHostFragment. It then listens for film picks from the film
 * finder: the chosen film is looked up in the activity's EditListViewModel entries, and the item
 * editor opens for that entry on top of the entries screen.
 */
package com.zalsanex.zalsanex.ui.activities.list

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.support.Instant
import com.zalsanex.zalsanex.databinding.ActivityEditListBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.fragments.review.EditTagsFragment
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.serialization.Serializable
import kotlin.time.Clock

class EditListActivity : AppCompatActivity() {
    /**
     * Each route is a type-safe navigation destination whose constructor values are its arguments,
     * so every argument type has to be serializable for the route to be encoded.
     */
    interface Route {
        @Serializable
        data class AddList(
            val id: String? = null,
            val isCloneList: Boolean = false,
            val listEntry: ListEntry? = null
        ) : Route

        @Serializable
        data object EditListEntries : Route

        @Serializable
        data object FindFilm : Route

        @Serializable
        data class EditListItem(
            val listEntry: ListEntry,
            val position: Int = 0
        ) : Route

        @Serializable
        data class EditDescription(
            val title: String,
            val placeholder: String,
            val html: String? = null
        ) : Route

        @Serializable
        data class AddToList(
            val filmSummary: FilmSummary
        ) : Route

        @Serializable
        data class EditTags(
            val mode: EditTagsFragment.Mode,
            val tags: List<String>
        ) : Route
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dark styles with a transparent colour keep both bars see-through with light icons over
        // the edge-to-edge content.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        )
        super.onCreate(savedInstanceState)
        setBottomSheetAnimation()
        val binding = ActivityEditListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        run {
            val fragment = binding.root.getFragment<NavHostFragment>()
            // Registered on every creation, so a FindFilmFragment result delivered after a
            // configuration change is still handled here.
            fragment.childFragmentManager.setFragmentResultListener("FindFilmFragment", this) { _, bundle ->
                val filmSummary =bundle.getSafeSerializable("ResultSelectedFilm", FilmSummary::class.java) ?: return@setFragmentResultListener
                // Returns the existing activity-scoped ViewModel; the factory and its arguments
                // are used only if no instance exists yet.
                val listEntriesContainer = viewModels<EditListViewModel> { EditListViewModel.Factory(null, false) }.value.listEntriesContainer
                val position = listEntriesContainer.indexOfFilm(filmSummary)
                // With three entries, a film found at index 1 reuses that entry at position 1; an
                // unknown film gets a new entry with index 3, empty text and the current time, at
                // position 3.
                val listEntry = when {
                    position >= 0 -> listEntriesContainer.listEntries[position]
                    else -> ListEntry(
                        listEntriesContainer.listEntries.size,
                        "",
                        film = filmSummary,
                        whenAdded = Instant(Clock.System.now())
                    )
                }
                // A film not yet in the list is appended at the end
                val route = Route.EditListItem(listEntry, if (position >= 0) position else listEntriesContainer.listEntries.size)
                fragment.navController.navigate(route) {
                    // Destinations above the entries screen, such as the film finder, are popped,
                    // so going back from the item editor returns to the entries list.
                    popUpTo(Route.EditListEntries)
                    anim {
                        slide()
                    }
                }
            }
        }
    }
}
