/*
 * Hosts the upgrade flow in an edge-to-edge screen. On first creation it attaches a navigation
 * host to the empty layout's container. It then builds a type-safe graph whose start destination
 * shows UpgradeFragment, with two web routes that both open WebFragment.
 */
package com.zalsanex.zalsanex.ui.activities.upgrade

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import com.zalsanex.zalsanex.ui.fragments.upgrade.UpgradeFragment
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import com.zalsanex.zalsanex.ui.navigation.Route

class UpgradeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the transparent system-bar styles take effect as the
        // window is set up; the dark style gives light bar icons.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)
        setBottomSheetAnimation()

        val rootBinding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(rootBinding.root)

        // Only on first creation, because after recreation the fragment manager restores the host
        // and its back stack, and rebuilding would reset navigation.
        if (savedInstanceState == null) {
            val rootNavHost =
                NavHostFragment().also {
                    // commitNow runs the transaction synchronously so navController is usable on
                    // the next line; making the host primary lets it handle back presses.
                    supportFragmentManager.beginTransaction().replace(rootBinding.fragmentContainer.id, it)
                        .setPrimaryNavigationFragment(it).commitNow()
                }
            val navController = rootNavHost.navController

            navController.graph =
                navController.createGraph(SettingsActivity.Route.AuthSettings) {
                    fragment<UpgradeFragment, SettingsActivity.Route.AuthSettings>()
                    // The settings-scoped and shared Web routes both map to WebFragment, so a
                    // navigation using either one resolves; insetNavigationBar is true unless the
                    // route passes otherwise.
                    fragment<WebFragment, SettingsActivity.Route.Web> {
                        argument("insetNavigationBar") {
                            defaultValue = true
                        }
                    }
                    fragment<WebFragment, Route.Web> {
                        argument("insetNavigationBar") {
                            defaultValue = true
                        }
                    }
                }
        }
    }
}
