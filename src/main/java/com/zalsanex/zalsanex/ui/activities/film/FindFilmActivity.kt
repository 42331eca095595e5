package com.zalsanex.zalsanex.ui.activities.film

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.fragment
import com.zalsanex.zalsanex.ui.activities.shared.hostRoute
import com.zalsanex.zalsanex.ui.fragments.film.FindFilmFragment
import kotlinx.serialization.Serializable

/**
 * Film search for screens that start it for a result: the chosen film comes back with RESULT_OK
 * under FindFilmFragment.SELECTED_FILM; backing out returns RESULT_CANCELED.
 */
class FindFilmActivity : AppCompatActivity() {
    /**
     * The start route; it takes no arguments, so a single object serves.
     */
    @Serializable
    data object FindFilm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host, new or restored: the picked film is handed back to the caller.
        val navHostFragment = hostRoute(savedInstanceState, FindFilm) { fragment<FindFilmFragment, FindFilm>() }
        // The fragment's result bundle is passed on whole, so the caller reads SELECTED_FILM just
        // as the fragment put it.
        navHostFragment.childFragmentManager.setFragmentResultListener(FindFilmFragment.REQUEST_KEY, this) { _, result ->
            setResult(Activity.RESULT_OK, Intent().putExtras(result))
            // The first pick closes the search.
            finish()
        }
    }
}
