package com.zalsanex.zalsanex.ui.activities.shared

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.zalsanex.api.model.Image
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.isAppInstalled
import com.zalsanex.zalsanex.room.SearchTermViewModel
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.user.AppIcon
import com.zalsanex.zalsanex.ui.fragments.user.setIcon

val FragmentActivity.firstFragment: Fragment?
    get() = supportFragmentManager.fragments.firstOrNull()

private fun CookieManager.clearCookies() {
    // A null callback discards the result; flush then persists the removal to storage.
    removeAllCookies(null)
    flush()
}

suspend fun MainActivity.resetApplication() {
    // The local access token is cleared before sign-out, and signOutWithoutRevoke does not revoke
    // the token with the server.
    ZalsanexAPIManager.shared().tokenManager.clearAccessToken()
    ZalsanexAPIManager.shared().signOutWithoutRevoke()
    Data.set("username", null)
    Data.set("password", null)
    CookieManager.getInstance().clearCookies()
    CurrentMemberManager.signOut()
    Data.setStringSet("streamInclude", null)
    Data.setStringSet("streamWhere", null)
    Data.set("GLOBAL_FADE_WATCHED", null)
    // Scoped to this activity; finish below ends its scope after deleting stored search terms.
    val model: SearchTermViewModel by viewModels { SearchTermViewModel.factory }
    model.deleteAll()
    // A failed icon reset is only logged, so sign-out still completes.
    setIcon(AppIcon.Primary).onFailure { e ->
        Log.e(
            "resetApplication",
            "Failed to clear app icon to the primary one",
            e
        )
    }
    // Finishes this instance and starts a fresh MainActivity so no signed-in state survives in
    // memory.
    finish()
    startActivity(Intent(this, MainActivity::class.java))
}

private fun clearAppCache() {
    Data.clean()
}

fun Image.canBeSharedToInstagram(packageManager: PackageManager): Boolean {
    val hasApp: Boolean = isAppInstalled(packageManager, "com.instagram.android")
    // Sharing needs an image URL at least 100 wide; null means no suitable size.
    val url: String? = imageWithMinimumWidth(100, true)?.url
    return hasApp && url != null
}

var Fragment.trackingScreen: TrackScreen?
    get() = (activity as? MainActivity)?.trackingScreen
    set(value) {
        val activity = activity
        if (activity is MainActivity) {
            activity.trackingScreen = value
        } else {
            // Outside MainActivity there is no holder, so the screen is logged immediately
            // instead.
            value?.log()
        }
    }

fun FragmentActivity.hideKeyboard() {
    currentFocus?.let {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Hides only when the focused view's input method is accepting text.
        if (imm?.isAcceptingText == true) {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}

fun FragmentManager.setFragment(
    fragment: Fragment,
    containerID: Int = R.id.fragment_container,
    tag: String? = fragment.tag
) {
    // Uses add, not replace, so existing fragments in the container remain; commit is
    // asynchronous.
    beginTransaction().add(containerID, fragment, tag).commit()
}
