/*
 * Builds the profile section's navigation graph once, starting at Route.Profile. Its destinations
 * come from the same createNavGraph builder that the popular host uses.
 */
package com.zalsanex.zalsanex.ui.fragments.navigation

import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.navigation.createNavGraph

class ProfileNavHostFragment : NavHostFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns early when the controller already has a current destination, so the existing
        // graph stays in place.
        if(navController.hasGraph) {
            return
        }

        navController.graph = navController.createGraph(
            startDestination = Route.Profile
        ) {
            createNavGraph()
        }
    }
}
