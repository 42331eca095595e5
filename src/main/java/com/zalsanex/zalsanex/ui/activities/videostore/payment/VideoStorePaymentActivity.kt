/*
 * Hosts the video store payment flow for one product whose id comes from the launching intent. It
 * sets dark, transparent system bars and a bottom-sheet animation, then inflates a plain
 * container. Only on first creation does it add a navigation host and build a graph in code,
 * starting at the payment screen and able to reach a web screen.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.zalsanex.databinding.ActivityEmptyBinding
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.getSafeSerializable

class VideoStorePaymentActivity : AppCompatActivity() {
    /**
     * Read on first use and never re-read; error() throws if the lookup yields null.
     */
    private val productId by lazy {
        intent.extras?.getSafeSerializable("productId", String::class.java)
            ?: error("Failed to get product id")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(
                scrim = Color.TRANSPARENT
            ),
            navigationBarStyle = SystemBarStyle.dark(
                scrim = Color.TRANSPARENT
            )
        )
        super.onCreate(savedInstanceState)
        setBottomSheetAnimation()

        val binding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When there is saved state, the fragment manager restores the existing host, so adding
        // another here would duplicate it.
        if (savedInstanceState == null) {
            val navHostFragment = NavHostFragment()
            // commitNow runs the transaction synchronously, so navHostFragment.navController is
            // usable on the next line.
            supportFragmentManager.beginTransaction().apply {
                replace(binding.fragmentContainer.id, navHostFragment)
                setPrimaryNavigationFragment(navHostFragment)
            }.commitNow()

            val navController = navHostFragment.navController
            // The start route carries productId, so the payment fragment receives it as a
            // navigation argument.
            val graph = navController.createGraph(Route.VideoStorePayment(productId)) {
                fragment<VideoStorePaymentFragment, Route.VideoStorePayment>()

                fragment<WebFragment, Route.Web> {
                    // Web destinations get insetNavigationBar = true unless the route supplies a
                    // value.
                    argument("insetNavigationBar") {
                        defaultValue = true
                    }
                }
            }

            navController.graph = graph
        }

        // The container is inflated afresh on every creation, so the padding is added each time.
        binding.fragmentContainer.addNavigationBarPadding()
    }
}
