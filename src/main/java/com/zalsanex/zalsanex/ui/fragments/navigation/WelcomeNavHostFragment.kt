/*
 * Hosts the welcome flow. On first creation it builds a graph that starts at Route.Welcome and
 * adds its destinations by calling createNavGraph on the graph builder.
 */
package com.zalsanex.zalsanex.ui.fragments.navigation

import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.navigation.createNavGraph

class WelcomeNavHostFragment : NavHostFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (navController.hasGraph) {
            // Skip if the graph is already set.
            return
        }

        navController.graph = navController.createGraph(
            startDestination = Route.Welcome,
        ) { createNavGraph() }
    }

}
