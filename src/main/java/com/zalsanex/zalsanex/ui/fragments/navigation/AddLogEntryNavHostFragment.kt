/*
 * Hosts the add-log-entry navigation flow and picks its start destination from extras on the
 * hosting activity's intent. The lazy properties read those extras, startDestination turns them
 * into a typed route, and onCreate registers each route with its fragment before starting at that
 * route.
 */
package com.zalsanex.zalsanex.ui.fragments.navigation

import android.os.Bundle
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.ui.activities.review.AddLogEntryActivity
import com.zalsanex.zalsanex.ui.activities.text.EditTextFragment
import com.zalsanex.zalsanex.ui.fragments.film.FindFilmFragment
import com.zalsanex.zalsanex.ui.fragments.review.EditReviewFragment
import com.zalsanex.zalsanex.ui.fragments.review.EditTagsFragment
import com.zalsanex.zalsanex.ui.fragments.review.LoadLogEntryFragment
import com.zalsanex.zalsanex.ui.navigation.filmRelationshipType
import com.zalsanex.zalsanex.ui.navigation.filmSummaryType
import com.zalsanex.zalsanex.ui.navigation.logEntryType
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlin.reflect.typeOf

class AddLogEntryNavHostFragment : NavHostFragment() {

    /**
     * Each of these is null when there is no activity, intent or extras. Each one is read once, so
     * later changes to the intent are not seen.
     */
    private val logEntry: FilmLogEntry? by lazy {
        activity?.intent?.extras?.getSafeSerializable("logEntry", FilmLogEntry::class.java)
    }
    private val filmSummary: FilmSummary? by lazy {
        activity?.intent?.extras?.getSafeSerializable("filmSummary", FilmSummary::class.java)
    }
    private val filmRelationship: FilmRelationship? by lazy {
        activity?.intent?.extras?.getSafeSerializable("filmRelationship", FilmRelationship::class.java)
    }
    private val logEntryId: String? by lazy {
        activity?.intent?.extras?.getSafeSerializable("logEntryId", String::class.java)
    }

    private val startDestination: AddLogEntryActivity.Route
        get() {
            val logEntry = logEntry
            val filmSummary = filmSummary
            val filmRelationship = filmRelationship
            val logEntryId = logEntryId
            // An entry or a film summary takes precedence over an id. For example, extras holding
            // both filmSummary and logEntryId open AddLogEntry with the summary and ignore the id.
            // A logEntryId alone leads to LoadLogEntry, and no extras lead to film selection.
            return when {
                // filmRelationship is used only here and is passed along even when it is null.
                logEntry != null || filmSummary != null -> AddLogEntryActivity.Route.AddLogEntry(
                    logEntry,
                    filmSummary,
                    filmRelationship
                )

                logEntryId != null -> AddLogEntryActivity.Route.LoadLogEntry(logEntryId)
                else -> AddLogEntryActivity.Route.SelectFilm
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns early when a graph is already set, so startDestination is computed only when the
        // graph is built.
        if (navController.hasGraph) return

        navController.graph = navController.createGraph(startDestination) {
            fragment<FindFilmFragment, AddLogEntryActivity.Route.SelectFilm>()
            // This route carries nullable model objects. The typeMap supplies custom NavTypes so
            // they can be encoded as arguments, because type-safe navigation rejects argument
            // types it cannot map.
            fragment<EditReviewFragment, AddLogEntryActivity.Route.AddLogEntry>(
                typeMap = mapOf(
                    typeOf<FilmLogEntry?>() to NavType.logEntryType,
                    typeOf<FilmSummary?>() to NavType.filmSummaryType,
                    typeOf<FilmRelationship?>() to NavType.filmRelationshipType
                )
            )
            fragment<EditTextFragment, AddLogEntryActivity.Route.EditReview>()
            fragment<LoadLogEntryFragment, AddLogEntryActivity.Route.LoadLogEntry>()
            // The Mode enum argument uses the built-in enum NavType for that class.
            fragment<EditTagsFragment, AddLogEntryActivity.Route.EditTags>(
                typeMap = mapOf(
                    typeOf<EditTagsFragment.Mode>() to NavType.EnumType(EditTagsFragment.Mode::class.java)
                )
            )
        }
    }
}
