package com.zalsanex.zalsanex.ui.activities.list

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commitNow
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.navigation.createNavGraph

/**
 * The list page for the older screens that start activities: the list id comes in the "objectId"
 * extra and starts the app's route graph on Route.List (ListFragmentHost).
 */
class ListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // On recreation the fragment manager restores the host and its graph.
        if (savedInstanceState == null) {
            val navHostFragment = NavHostFragment()
            supportFragmentManager.commitNow {
                replace(binding.fragmentContainer.id, navHostFragment)
                setPrimaryNavigationFragment(navHostFragment)
            }
            val navController = navHostFragment.navController
            navController.graph = navController.createGraph(Route.List(intent.getStringExtra("objectId") ?: "")) {
                createNavGraph()
            }
        }
    }
}
