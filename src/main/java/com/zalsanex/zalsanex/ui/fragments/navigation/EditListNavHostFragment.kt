/*
 * Hosts the list-editing screens by building their navigation graph in code, using extras from the
 * hosting activity's intent. When a film summary arrives under "filmSummary", the graph starts at
 * the add-to-list screen. Otherwise it starts at the list editor, seeded with the "id",
 * "isCloneList" and "listEntry" extras. A shared type map lets the serializable route arguments
 * and the tags mode enum be stored in Navigation's argument bundles.
 */
package com.zalsanex.zalsanex.ui.fragments.navigation

import android.os.Bundle
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntry
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.activities.text.EditTextFragment
import com.zalsanex.zalsanex.ui.fragments.film.FindFilmFragment
import com.zalsanex.zalsanex.ui.fragments.lists.AddToListFragmentHost
import com.zalsanex.zalsanex.ui.fragments.lists.EditListEntriesFragment
import com.zalsanex.zalsanex.ui.fragments.lists.EditListFragment
import com.zalsanex.zalsanex.ui.fragments.lists.EditListItemFragment
import com.zalsanex.zalsanex.ui.fragments.review.EditTagsFragment
import com.zalsanex.zalsanex.ui.navigation.filmSummaryType
import com.zalsanex.zalsanex.ui.navigation.listEntryType
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlin.reflect.typeOf

class EditListNavHostFragment : NavHostFragment() {
    /**
     * Each extra is read lazily on first use, which happens inside onCreate. With no activity or
     * no extras, the nullable values read as null and isCloneList reads as false.
     */
    private val listId: String? by lazy { activity?.intent?.extras?.getString("id") }
    private val isCloneList: Boolean by lazy { activity?.intent?.extras?.getBoolean("isCloneList") ?: false }
    private val listEntry: ListEntry? by lazy {
        activity?.intent?.extras?.let {
            it.getSafeSerializable(
                "listEntry",
                ListEntry::class.java
            )
        }
    }
    private val filmToAdd: FilmSummary? by lazy {
        activity?.intent?.extras?.let {
            it.getSafeSerializable(
                "filmSummary",
                FilmSummary::class.java
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A current destination means a graph is already in place, so returning here keeps it
        // instead of building and assigning a new one.
        if(navController.hasGraph) {
            return
        }

        // typeOf tells nullable and non-null types apart, so ListEntry? and ListEntry each need
        // their own key even though both map to the same NavType.
        val customArgumentTypes = mapOf(
            typeOf<FilmSummary>() to NavType.filmSummaryType,
            typeOf<ListEntry?>() to NavType.listEntryType,
            typeOf<ListEntry>() to NavType.listEntryType,
            typeOf<EditTagsFragment.Mode>() to NavType.EnumType(EditTagsFragment.Mode::class.java),
        )

        // Start at "add to list" when a film was passed in, otherwise at the list editor
        navController.graph = navController.createGraph(
            startDestination = filmToAdd?.let {
                // When this branch yields a route, the elvis on the next line is skipped, so the
                // id, clone flag and list entry extras are never read.
                EditListActivity.Route.AddToList(filmSummary = it)
            } ?: EditListActivity.Route.AddList(
                id = listId,
                isCloneList = isCloneList,
                listEntry = listEntry
            )
        ) {
            // Every destination receives the same map, so any route property of these custom types
            // can be written to and read from the bundle.
            fragment<AddToListFragmentHost, EditListActivity.Route.AddToList>(typeMap = customArgumentTypes)
            fragment<EditListFragment, EditListActivity.Route.AddList>(typeMap = customArgumentTypes)
            fragment<EditTextFragment, EditListActivity.Route.EditDescription>(typeMap = customArgumentTypes)
            fragment<EditTagsFragment, EditListActivity.Route.EditTags>(typeMap = customArgumentTypes)
            fragment<EditListEntriesFragment, EditListActivity.Route.EditListEntries>(typeMap = customArgumentTypes)
            fragment<EditListItemFragment, EditListActivity.Route.EditListItem>(typeMap = customArgumentTypes)
            fragment<FindFilmFragment, EditListActivity.Route.FindFilm>(typeMap = customArgumentTypes)
        }
    }
}
