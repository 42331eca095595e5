/*
 * Builds the app's top-level navigation graph once per host. Each Tab object is a serializable,
 * type-safe route. onCreate maps each route to a nested NavHostFragment that hosts that tab's own
 * graph.
 */
package com.zalsanex.zalsanex.ui.fragments.navigation

import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import kotlinx.serialization.Serializable

class RootNavHostFragment : NavHostFragment() {

    @Serializable
    sealed class Tab {
        @Serializable
        data object Welcome : Tab()

        @Serializable
        data object Popular : Tab()

        @Serializable
        data object Browse : Tab()
        @Serializable
        data object Activities : Tab()
        @Serializable
        data object Member : Tab()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigning a new graph would replace the one the controller already holds, and its back
        // stack with it.
        if (navController.hasGraph) {
            // Skip if the graph is already set.
            return
        }

        // Popular is the start destination, so Welcome opens only when something navigates to it.
        navController.graph = navController.createGraph(startDestination = Tab.Popular) {
            fragment<PopularNavHostFragment, Tab.Popular>()
            fragment<BrowseNavHostFragment, Tab.Browse>()
            fragment<ActivitiesNavHostFragment, Tab.Activities>()
            fragment<ProfileNavHostFragment, Tab.Member>()
            fragment<WelcomeNavHostFragment, Tab.Welcome>()
        }
    }
}
