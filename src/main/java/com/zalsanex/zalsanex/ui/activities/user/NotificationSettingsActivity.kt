/*
 * Shows push notification settings by placing PushNotificationSettingsFragment in the layout's
 * content container under an up-enabled toolbar. It relies on the base class calling
 * setupViewBinding during super.onCreate. Before that call the binding-backed properties return
 * null, and onCreate skips its setup entirely.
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
import com.zalsanex.zalsanex.ui.fragments.user.notifications.PushNotificationSettingsFragment
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

class NotificationSettingsActivity: AbstractZalsanexActivity() {
    private var _binding: ActivityNotificationSettingsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // trackingScreen is assigned before super.onCreate, so it is already set while the base
        // class's onCreate runs.
        trackingScreen = TrackScreen.Settings.Notifications.Push
        super.onCreate(savedInstanceState)
        // If super.onCreate did not inflate the binding, the method returns without touching the
        // toolbar or fragment.
        with(_binding ?: return) {
            setSupportActionBar(toolbarInclude.toolbar)
            supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true)
                setTitle(R.string.settings_push_notifications)
            }

            // The title is set on the toolbar view directly as well as through the support action
            // bar.
            toolbarInclude.toolbar.setTitle(R.string.settings_push_notifications)

            supportFragmentManager.beginTransaction()
                    .replace(content.id, PushNotificationSettingsFragment())
                    .commit()
        }
    }

    override fun displayInNavigationDrawer(): Boolean = false

    override val activityIndicator: ZalsanexSpinner?
        get() = null

    /**
     * These getters return null until setupViewBinding has run.
     */
    override val toolbar: Toolbar? get() = _binding?.toolbarInclude?.toolbar

    override val coordinatorView: View? get() = _binding?.root

    override fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        _binding = ActivityNotificationSettingsBinding.inflate(inflater, container, attachToRoot)
        // _binding was assigned on the line above, so the non-null assertion holds here.
        return _binding!!.root
    }
}
