/*
 * Shows the two-factor setup page in the shared web screen, then reloads the member account in the
 * background when the screen stops, so that the two-factor flag held by CurrentMemberManager
 * matches any change made on the page. onCreate sets the tracking name before the base setup runs,
 * and onStop launches the reload.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.os.Bundle
import android.util.Log
import android.view.Menu
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.web.WebActivity
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsTwoFAActivity: WebActivity() {
    companion object {
        private const val TAG = "SettingsTwoFAActivity"
    }

    override fun getFragment(url: String): WebFragment {
        return WebFragment.newInstance(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place while the base class sets up.
        trackingScreenName = "Settings - set up two-factor auth"

        super.onCreate(savedInstanceState)

        supportActionBar?.setTitle(R.string.settings_two_fa_title)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // no menu items are added for this screen
        return true
    }

    override fun onStop() {
        // reload the member account so the two-factor state is current
        super.onStop()
        // Logs any exception from the reload and reports it to Crashlytics instead of letting it
        // reach the thread's default handler.
        val coExHandler = CoroutineExceptionHandler { _, exception ->
            Log.e(TAG, "Caught by $TAG coroutine exception handler: $exception")
            Firebase.crashlytics.recordException(exception)
        }
        // A new scope on the IO dispatcher, not tied to this activity, so the fetch can finish
        // after the screen has stopped.
        CoroutineScope(Dispatchers.IO + coExHandler).launch {
            CurrentMemberManager.loadMemberAccount()
            // If the account or its flag is null, this logs "disabled".
            Log.i("🔐 Two FA State", "fetched member account, two fa is now: ${if (CurrentMemberManager.currentMemberAccount?.twoFactorAuthenticationEnabled == true) "enabled" else "disabled"}")
        }
    }
}
