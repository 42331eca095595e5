package com.zalsanex.zalsanex.ui.activities.film

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalsanex.zalsanex.ui.activities.shared.hostRoute
import com.zalsanex.zalsanex.ui.navigation.Route

/**
 * The film page for the older screens that start activities: the film id comes in the "objectId"
 * extra and starts the app's route graph on Route.Film.
 */
class FilmActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostRoute(savedInstanceState, Route.Film(intent.getStringExtra("objectId") ?: ""))
    }
}
