/*
 * Hosts a navigation graph that starts on the change-backdrop fragment, built from the "url" extra
 * of the launching intent, with a web fragment as a second destination. The graph is built only on
 * first creation; after recreation the nav host fragment restores its own state.
 */
package com.zalsanex.zalsanex.ui.activities.web

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.fragments.web.ChangeBackdropFragment
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.serialization.Serializable

class ChangeBackdropActivity : AppCompatActivity() {
    @Serializable
    data class ChangeBackdrop(val url: String)

    /**
     * A missing extras bundle or url key gives an empty string rather than null.
     */
    private fun getUrl(): String {
        val intent = this.intent
        val bundle = intent.extras
        return bundle?.getString("url")
                ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate with transparent dark bars, so both bars
        // draw light icons over the content.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        )
        super.onCreate(savedInstanceState)
        setBottomSheetAnimation()
        val binding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            binding.root.setBackgroundColor(getColor(R.color.gray334455))
            val navHostFragment = binding.root.getFragment<NavHostFragment>()
            // Making the nav host the primary navigation fragment lets it handle back presses.
            supportFragmentManager.commit {
                setPrimaryNavigationFragment(navHostFragment)
            }
            val navController = navHostFragment.navController
            navController.graph = navController.createGraph(ChangeBackdrop(getUrl())) {
                fragment<ChangeBackdropFragment, ChangeBackdrop>()
                fragment<WebFragment, Route.Web> {
                    // Web destinations default insetNavigationBar to true unless the route sets
                    // it.
                    argument("insetNavigationBar") {
                        defaultValue = true
                    }
                }
            }
        }
    }
}
