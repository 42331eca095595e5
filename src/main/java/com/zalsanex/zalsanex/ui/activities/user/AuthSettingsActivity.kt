/*
 * An authentication settings screen with buttons that open the change-password and two-factor
 * screens. setupViewBinding stores the inflated binding in a lateinit field. The toolbar and
 * coordinator getters then read from that field, and so does onCreate. For the two-factor screen,
 * onCreate passes a site URL built from a relative path.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.utilities.prependLBXDWebsiteURL
import com.zalsanex.zalsanex.databinding.ActivityAuthSettingsBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

class AuthSettingsActivity : AbstractZalsanexActivity() {

    /**
     * This screen supplies no loading spinner to the base activity.
     */
    override val activityIndicator: ZalsanexSpinner? get() {
        return null
    }

    override fun displayInNavigationDrawer(): Boolean {
        return false
    }

    /**
     * This getter reads the lateinit binding, so it throws if called before setupViewBinding has
     * run.
     */
    override val coordinatorView: View get() {
        return binding.root
    }

    private lateinit var binding: ActivityAuthSettingsBinding

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        binding = ActivityAuthSettingsBinding.inflate(inflater, parent, attachToRoot)
        return binding.root
    }

    override val toolbar: Toolbar get() {
        return binding.toolbarInclude.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The value is assigned before super.onCreate, so it is already set while the base
        // onCreate runs.
        trackingScreen = TrackScreen.Settings.Auth
        super.onCreate(savedInstanceState)

        // The binding is first read after super.onCreate, so setupViewBinding must have run by
        // then or the lateinit access throws.
        val toolbar = binding.toolbarInclude.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle(R.string.settings_auth_settings)
        }
        // The title is set on both the support action bar and the toolbar itself.
        toolbar.setTitle(R.string.settings_auth_settings)
        
        binding.changePasswordButton.setOnClickListener {
            openActivity(SettingsPasswordActivity::class.java, false)
        }
        
        binding.twoFaButton.setOnClickListener {
            openActivity(SettingsTwoFAActivity::class.java, false) { intent ->
                intent.putExtra("ARG_URL", "user/two-factor-auth".prependLBXDWebsiteURL())
            }
        }
    }
}
