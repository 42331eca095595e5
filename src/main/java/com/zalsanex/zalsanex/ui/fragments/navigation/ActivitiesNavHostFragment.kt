/*
 * Hosts navigation that starts at the Activities route and builds its graph once from the shared
 * createNavGraph builder.
 */
package com.zalsanex.zalsanex.ui.fragments.navigation

import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.navigation.createNavGraph

class ActivitiesNavHostFragment : NavHostFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns early when the controller already has a graph, so the existing graph and back
        // stack are left untouched.
        if (navController.hasGraph) return

        navController.graph = navController.createGraph(Route.Activities) {
            createNavGraph()
        }
    }
}
