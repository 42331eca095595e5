/*
 * Hosts the settings screens in a navigation host whose destinations are the serializable Route
 * types declared below. Creation enables edge-to-edge drawing, applies the bottom-sheet animation,
 * inflates the layout and registers two fragment-result listeners on the host's child fragment
 * manager. A "web_fragment" result triggers a member-account reload. A "FindFilmFragment" result
 * passes the chosen film to the settings view model and navigates back. The watch callback opens
 * the player for a video store item.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.databinding.ActivitySettingsBinding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.activities.videoplayer.PlayerManager
import com.zalsanex.zalsanex.ui.activities.videoplayer.VideoStoreItemPlayable
import com.zalsanex.zalsanex.ui.fragments.user.SettingsViewModel
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

class SettingsActivity : AppCompatActivity(), WatchFilmListener {

/**
 * Serializable route keys: data classes carry arguments (EditBio's title, nullable html and
 * placeholder), while data objects carry none.
 */
interface Route {

@Serializable
data object Settings : Route

@Serializable
data object AdvancedSettings : Route

@Serializable
data object TwoFASettings : Route

@Serializable
data class EditBio(
    val title: String,
    val html: String?,
    val placeholder: String,
) : Route

@Serializable
data object PasswordSettings : Route

@Serializable
data object EmailSettings : Route

@Serializable
data object ChangeAppIcon : Route

@Serializable
data class ConfirmChangeAppIcon(val iconName: String) : Route

@Serializable
data object AuthSettings : Route

@Serializable
data object SubscriptionSettings : Route

@Serializable
data object VideoStoreSettings : Route

@Serializable
data object EmailNotificationSettings : Route

@Serializable
data object PushNotificationSettings : Route

@Serializable
data class Web(val url: String) : Route

@Serializable
data object FindFilm : Route
}

override fun onCreate(savedInstanceState: Bundle?) {
// Dark styles with a transparent scrim let content draw behind both system bars.
enableEdgeToEdge(
    statusBarStyle = SystemBarStyle.dark(scrim = Color.TRANSPARENT),
    navigationBarStyle = SystemBarStyle.dark(scrim = Color.TRANSPARENT)
)

super.onCreate(savedInstanceState)
setBottomSheetAnimation()

val binding = ActivitySettingsBinding.inflate(layoutInflater)
setContentView(binding.root)

// Listeners are registered on every creation, including when the activity is restored from saved
// state.
run {
    // The root view resolves to the NavHostFragment, whose child fragment manager receives the
    // results.
    val navHostFragment = binding.root.getFragment<NavHostFragment>()
    // Scoped to the NavHostFragment's lifecycle; the result bundle is ignored because only the
    // signal matters.
    navHostFragment.childFragmentManager.setFragmentResultListener(
        "web_fragment",
        navHostFragment,
    ) { _,
        _, ->
        lifecycleScope.launch {
            Log.i(
                "🔐 Two FA State",
                "refreshing member account to reflect the latest account state.",
            )
            // Launched in lifecycleScope, so the reload is cancelled if the activity is destroyed.
            CurrentMemberManager.loadMemberAccount()
        }
    }

    // Scoped to the activity's lifecycle; a missing or mistyped "ResultSelectedFilm" returns
    // early, leaving the favorites and back stack unchanged.
    navHostFragment.childFragmentManager.setFragmentResultListener(
        "FindFilmFragment",
        this,
    ) { _,
        result, ->
        val resultFilm: FilmSummary =
            result.getSafeSerializable(
                "ResultSelectedFilm",
                FilmSummary::class.java,
            )
                ?: return@setFragmentResultListener

        // Activity-scoped view model, resolved lazily only when a result arrives.
        val settingsViewModel: SettingsViewModel by viewModels()
        settingsViewModel.addFavoriteAtSelectedPosition(resultFilm)
        // Runs after the favorite is added, leaving the film picker.
        navHostFragment.navController.navigateUp()
    }
}
}

/** A rental's Watch button (the video store library of Settings): plays the item, as the store does. */
override fun watch(itemId: String, productId: String) {
    lifecycleScope.launch { PlayerManager.openPlayer(VideoStoreItemPlayable(itemId)) }
}
}
