/*
 * Builds the settings navigation graph once, the first time the host is created. It maps each
 * SettingsActivity.Route object to the fragment or dialog that shows it. Settings is the start
 * destination, so every other screen opens above it on the back stack. The app-wide routes for
 * video store details and web are registered next to the settings routes, so screens here can open
 * them without leaving this host.
 */
package com.zalsanex.zalsanex.ui.fragments.navigation

import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment
import com.zalsanex.zalsanex.ui.activities.text.EditTextFragment
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import com.zalsanex.zalsanex.ui.fragments.film.FindFilmFragment
import com.zalsanex.zalsanex.ui.fragments.modals.ConfirmChangeAppIconDialogFragment
import com.zalsanex.zalsanex.ui.fragments.upgrade.UpgradeFragment
import com.zalsanex.zalsanex.ui.fragments.user.AuthSettingsFragment
import com.zalsanex.zalsanex.ui.fragments.user.SettingsAppIconFragment
import com.zalsanex.zalsanex.ui.fragments.user.SettingsEmailFragment
import com.zalsanex.zalsanex.ui.fragments.user.SettingsFragment
import com.zalsanex.zalsanex.ui.fragments.user.SettingsPasswordFragment
import com.zalsanex.zalsanex.ui.fragments.user.notifications.EmailNotificationSettingsFragment
import com.zalsanex.zalsanex.ui.fragments.user.notifications.PushNotificationSettingsFragment
import com.zalsanex.zalsanex.ui.fragments.videostore.VideoStoreLibraryFragment
import com.zalsanex.zalsanex.ui.fragments.videostore.VideoStoreRentalFragment
import com.zalsanex.zalsanex.ui.fragments.web.AdvancedSettingsFragment
import com.zalsanex.zalsanex.ui.fragments.web.SettingsTwoFAFragment
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import com.zalsanex.zalsanex.ui.navigation.Route

class SettingsNavHostFragment : NavHostFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (navController.hasGraph) {
            // Skip if the graph is already set.
            return
        }

        // A restored controller already holds its graph and back stack; building the graph again
        // here would replace both.
        navController.graph = navController.createGraph(
            startDestination = SettingsActivity.Route.Settings,
        ) {
            fragment<SettingsFragment, SettingsActivity.Route.Settings>()
            fragment<AuthSettingsFragment, SettingsActivity.Route.AuthSettings>()
            fragment<SettingsEmailFragment, SettingsActivity.Route.EmailSettings>()
            fragment<SettingsPasswordFragment, SettingsActivity.Route.PasswordSettings>()
            fragment<SettingsTwoFAFragment, SettingsActivity.Route.TwoFASettings>()
            fragment<SettingsAppIconFragment, SettingsActivity.Route.ChangeAppIcon>()
            fragment<PushNotificationSettingsFragment, SettingsActivity.Route.PushNotificationSettings>()
            fragment<EmailNotificationSettingsFragment, SettingsActivity.Route.EmailNotificationSettings>()
            // Subscription settings reuse the upgrade screen instead of having a settings-only
            // fragment.
            fragment<UpgradeFragment, SettingsActivity.Route.SubscriptionSettings>()
            fragment<VideoStoreLibraryFragment, SettingsActivity.Route.VideoStoreSettings>()
            // A rental tapped in the video store library opens its page here too.
            fragment<VideoStoreRentalFragment, Route.VideoStoreDetails>()
            fragment<AdvancedSettingsFragment, SettingsActivity.Route.AdvancedSettings>()
            // Because insetNavigationBar defaults to true, callers that navigate to this route do
            // not have to pass it.
            fragment<WebFragment, SettingsActivity.Route.Web> {
                argument("insetNavigationBar") { defaultValue = true }
            }
            fragment<FindFilmFragment, SettingsActivity.Route.FindFilm>()
            // Bio editing reuses the general EditTextFragment under its own route.
            fragment<EditTextFragment, SettingsActivity.Route.EditBio>()
            // As a dialog destination, this opens as a DialogFragment over the current screen
            // instead of replacing it.
            dialog<ConfirmChangeAppIconDialogFragment, SettingsActivity.Route.ConfirmChangeAppIcon>()
            // Also registers the shared Route.Web destination in this graph.
            fragment<WebFragment, Route.Web> {
                argument("insetNavigationBar") { defaultValue = true }
            }
        }

    }

}
