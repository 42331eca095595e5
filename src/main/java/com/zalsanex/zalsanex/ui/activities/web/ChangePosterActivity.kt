/*
 * Sets up an edge-to-edge activity whose only content is a NavHostFragment and builds its
 * navigation graph in code. The intent extras url and isContributor are passed as the arguments of
 * the start destination, ChangePosterFragment. WebFragment is the graph's second destination.
 */
package com.zalsanex.zalsanex.ui.activities.web

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.fragments.web.ChangePosterFragment
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.serialization.Serializable

class ChangePosterActivity: AppCompatActivity() {

    /**
     * Read from the intent on every access; a missing extras bundle or key gives an empty string.
     */
    private val url: String get() = intent.extras?.getString("url") ?: ""

    /**
     * False when the extras are absent, the key is missing or it holds false; comparing with true
     * turns the nullable result into a plain Boolean.
     */
    private val isContributor: Boolean get() = intent.extras?.getBoolean("isContributor") == true


    override fun onCreate(savedInstanceState: Bundle?) {
        // Dark styles with transparent scrims draw both system bars over the content, with light
        // icons.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(scrim = Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(scrim = Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)
        setBottomSheetAnimation()

        val binding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The background, transaction and graph are set up only on first creation, not when the
        // activity is recreated from saved state.
        if (savedInstanceState == null) {
            binding.root.setBackgroundColor(getColor(R.color.gray334455))

            // Looks up the NavHostFragment held by the layout's root container view.
            val navHostFragment = binding.root.getFragment<NavHostFragment>()

            // Making it the primary navigation fragment lets it intercept system back presses for
            // its own back stack.
            supportFragmentManager.beginTransaction()
                .setPrimaryNavigationFragment(navHostFragment)
                .commit()

            with(navHostFragment.navController) {
                graph = createGraph(startDestination = ChangePoster(
                    url = url,
                    isContributor = isContributor
                )) {
                    fragment<ChangePosterFragment, ChangePoster>()
                    fragment<WebFragment, Route.Web> {
                        // Callers navigating to the Web destination without supplying
                        // insetNavigationBar get true.
                        argument("insetNavigationBar") {
                            defaultValue = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Type-safe route for the start destination; its properties become navigation arguments
     * through kotlinx serialization.
     */
    @Serializable
    data class ChangePoster(
        val url: String,
        val isContributor: Boolean
    )
}
