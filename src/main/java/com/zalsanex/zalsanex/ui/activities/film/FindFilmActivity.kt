package com.zalsanex.zalsanex.ui.activities.film

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commitNow
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.ui.fragments.film.FindFilmFragment
import kotlinx.serialization.Serializable

/**
 * Film search for screens that start it for a result: the chosen film comes back with RESULT_OK
 * under FindFilmFragment.SELECTED_FILM; backing out returns RESULT_CANCELED.
 */
class FindFilmActivity : AppCompatActivity() {
    @Serializable
    data object FindFilm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            val navHostFragment = NavHostFragment()
            supportFragmentManager.commitNow {
                replace(binding.fragmentContainer.id, navHostFragment)
                setPrimaryNavigationFragment(navHostFragment)
            }
            val navController = navHostFragment.navController
            navController.graph = navController.createGraph(FindFilm) {
                fragment<FindFilmFragment, FindFilm>()
            }
        }
        // The host exists by now, new or restored; the picked film is handed back to the caller.
        val navHostFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id) as NavHostFragment
        navHostFragment.childFragmentManager.setFragmentResultListener(FindFilmFragment.REQUEST_KEY, this) { _, result ->
            setResult(Activity.RESULT_OK, Intent().putExtras(result))
            finish()
        }
    }
}
