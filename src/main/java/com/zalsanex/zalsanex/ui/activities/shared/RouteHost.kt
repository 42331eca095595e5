package com.zalsanex.zalsanex.ui.activities.shared

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commitNow
import androidx.navigation.NavGraphBuilder
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.ui.navigation.createNavGraph

/**
 * Shows [start] in a nav host filling the activity, on the graph [destinations] builds (by default the
 * app's route graph, so the page can go on to any route), and gives the host. On recreation the
 * fragment manager restores the host and its graph.
 */
fun AppCompatActivity.hostRoute(
    savedInstanceState: Bundle?,
    start: Any,
    destinations: NavGraphBuilder.() -> Unit = { createNavGraph() },
): NavHostFragment {
    // The content view is set on every creation, including recreation, so a restored host finds
    // its container.
    val binding = ActivityEmptyBinding.inflate(layoutInflater)
    setContentView(binding.root)
    if (savedInstanceState == null) {
        val navHostFragment = NavHostFragment()
        // commitNow attaches the host at once, so its navController exists for the graph
        // assignment below.
        supportFragmentManager.commitNow {
            replace(binding.fragmentContainer.id, navHostFragment)
            setPrimaryNavigationFragment(navHostFragment)
        }
        val navController = navHostFragment.navController
        navController.graph = navController.createGraph(start, builder = destinations)
    }
    // Found by container id, so the new host and a restored one come back the same way.
    return supportFragmentManager.findFragmentById(binding.fragmentContainer.id) as NavHostFragment
}
