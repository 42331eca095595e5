/*
 * Shows a navigation graph under a toolbar, giving the graph the extras this activity was started
 * with and linking the toolbar's up button to the navigation controller.
 */
package com.zalsanex.zalsanex.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivitySystemStatusBinding

class SystemStatusActivity : AppCompatActivity() {
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivitySystemStatusBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySystemStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar must be the support action bar before setupActionBarWithNavController runs,
        // since that call sets its title and up arrow.
        setSupportActionBar(binding.toolbar)

        val navController = findNavController(R.id.nav_host_fragment_content_system_status)
        // The status screen gets the outage's description that this activity was started with.
        navController.setGraph(R.navigation.system_status, intent.extras)
        // Built from the graph set just above, so that graph's start destination counts as
        // top-level and shows no up arrow.
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_system_status)
        // At a top-level destination navigateUp returns false, so the activity's default up
        // handling runs.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
