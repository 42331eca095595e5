package com.zalsanex.zalsanex.ui.activities.list

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalsanex.zalsanex.ui.activities.shared.hostRoute
import com.zalsanex.zalsanex.ui.navigation.Route

/**
 * The list page for the older screens that start activities: the list id comes in the "objectId"
 * extra and starts the app's route graph on Route.List (ListFragmentHost).
 */
class ListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty id rather than stopping the activity.
        hostRoute(savedInstanceState, Route.List(intent.getStringExtra("objectId") ?: ""))
    }
}
