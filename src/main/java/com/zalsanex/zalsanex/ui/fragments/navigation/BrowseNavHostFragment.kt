/*
 * Hosts navigation that starts at a default Browse route and builds its graph from the shared
 * createNavGraph builder.
 */
package com.zalsanex.zalsanex.ui.fragments.navigation

import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.navigation.createNavGraph

class BrowseNavHostFragment : NavHostFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns early when a graph already exists, so the graph is assigned at most once.
        if (navController.hasGraph) return

        navController.graph = navController.createGraph(Route.Browse()) {
            createNavGraph()
        }
    }
}
