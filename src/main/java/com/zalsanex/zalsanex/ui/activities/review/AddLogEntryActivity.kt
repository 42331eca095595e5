/*
 * Hosts the navigation flow for adding or editing a film log entry, with serializable routes used
 * as type-safe navigation destinations. onCreate sets transparent dark system bars and inflates
 * the layout, whose root holds a NavHostFragment. It then listens on that host's child fragment
 * manager for a film picked in the search screen and opens the add-entry route with that film.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.databinding.ActivityAddLogEntryBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.fragments.review.EditTagsFragment
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.serialization.Serializable

class AddLogEntryActivity : AppCompatActivity() {

    // Type-safe navigation routes
    interface Route {
        /**
         * All three fields default to null, so the route can be built from a film summary alone,
         * as the result listener does.
         */
        @Serializable data class AddLogEntry(
            val logEntry: FilmLogEntry? = null,
            val filmSummary: FilmSummary? = null,
            val filmRelationship: FilmRelationship? = null
        ): Route
        @Serializable data object SelectFilm: Route
        @Serializable data class LoadLogEntry(
            val logEntryId: String
        ): Route
        @Serializable data class EditReview(val html: String? = null): Route
        @Serializable data class EditTags(
            val mode: EditTagsFragment.Mode,
            val tags: List<String>
        ): Route
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Setup edge-to-edge support
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        )
        super.onCreate(savedInstanceState)
        setBottomSheetAnimation()

        // Inflate view
        val binding = ActivityAddLogEntryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Add fragment result handlers
        run {
            // The layout's root view must hold the NavHostFragment, because both the result
            // listener and the navigation go through this host.
            val fragment = binding.root.getFragment<NavHostFragment>()
            // The listener is registered on every creation, so a film picked in the search screen
            // is delivered here after a configuration change or process restart too.
            fragment.childFragmentManager.setFragmentResultListener("FindFilmFragment", this) { _, data ->
                val selectedFilm = data.getSafeSerializable("ResultSelectedFilm", FilmSummary::class.java) ?: return@setFragmentResultListener
                // Only filmSummary is passed, so logEntry and filmRelationship stay null in the
                // new destination.
                fragment.navController.navigate(Route.AddLogEntry(filmSummary = selectedFilm)) {
                    slideAnimations()
                }
            }
        }
    }
}
