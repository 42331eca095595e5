/*
 * A screen for email notification settings that shows EmailNotificationSettingsFragment in its
 * content container. The binding is kept nullable, so the toolbar and coordinator getters return
 * null instead of throwing before inflation. onCreate sets up the action bar and toolbar title,
 * and then places the fragment.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityNotificationSettingsBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.user.EmailNotificationSettingsFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

class EmailNotificationSettingsActivity : AbstractZalsanexActivity() {

    private var _binding: ActivityNotificationSettingsBinding? = null

    override val activityIndicator: ZalsanexSpinner? get() {
        return null
    }

    override fun displayInNavigationDrawer(): Boolean {
        return false
    }

    override val coordinatorView: View? get() {
        return _binding?.root
    }

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        val binding = ActivityNotificationSettingsBinding.inflate(inflater, parent, attachToRoot)
        _binding = binding
        return binding.root
    }

    override val toolbar: Toolbar? get() {
        return _binding?.toolbarInclude?.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreen = TrackScreen.Settings.Notifications.Email
        super.onCreate(savedInstanceState)
        // If setupViewBinding has not stored a binding, onCreate stops here and skips the toolbar
        // and fragment setup.
        val binding = _binding ?: return

        setSupportActionBar(binding.toolbarInclude.toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle(R.string.settings_email_notifications)
        }

        binding.toolbarInclude.toolbar.setTitle(R.string.settings_email_notifications)

        val fragment = EmailNotificationSettingsFragment()
        // replace swaps out whatever fragment sits in the content container for the new one.
        supportFragmentManager.beginTransaction()
            .replace(binding.content.id, fragment)
            .commit()
    }
}
