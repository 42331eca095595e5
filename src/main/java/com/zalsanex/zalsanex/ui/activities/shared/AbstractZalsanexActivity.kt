package com.zalsanex.zalsanex.ui.activities.shared

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.android.material.navigation.NavigationView
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.zalsanex.api.model.Image
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.isAppInstalled
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.room.SearchTermViewModel
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showSnackBar
import com.zalsanex.zalsanex.ui.activities.filter.FilterActivity
import com.zalsanex.zalsanex.ui.fragments.user.AppIcon
import com.zalsanex.zalsanex.ui.fragments.user.setIcon
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import kotlinx.coroutines.launch

/**
 * Base of the app's activities: inflates the subclass's view binding, shows snack bars over its
 * coordinator view, logs its tracking screen when resumed, starts the ads and the notification
 * permission checks, and keeps the navigation drawer (when the layout has one) in step with the
 * member state.
 */
abstract class AbstractZalsanexActivity : AppCompatActivity() {

    /** Logged as the screen view whenever the activity resumes, or when set while resumed. */
    var trackingScreen: TrackScreen? = null
        set(value) {
            field = value
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) value?.log()
        }

    /** A top-level screen of the navigation drawer; the "navigationDrawerActivity" extra can turn it off. */
    var navigationDrawerActivity: Boolean = false

    /** Older screens name themselves with a plain string; logged like trackingScreen. */
    var trackingScreenName: String? = null

    open val toolbar: Toolbar? get() = null
    open val coordinatorView: View? get() = null
    open val activityIndicator: ZalsanexSpinner? get() = null
    open val navigationView: NavigationView? get() = null

    val statusBarHeight: Int
        get() = resources.getIdentifier("status_bar_height", "dimen", "android")
            .takeIf { it > 0 }?.let { resources.getDimensionPixelSize(it) } ?: 0

    /** Inflates the activity's view binding and returns its root, which becomes the content view. */
    abstract fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View

    open fun displayInNavigationDrawer(): Boolean = true

    open fun wantsTransparentToolbar(): Boolean = false

    /** Subclasses add their screen's parameters (such as the item id) to the screen-view event. */
    open fun addTrackingParamsToBundle(bundle: Bundle) {}

    /** Called by child fragments whose API request failed; nothing by default. */
    open fun childFragmentReceivedApiError() {}

    /** A list was picked in this screen (such as the original of a cloned list); nothing by default. */
    open fun listSelected(listId: String) {}

    /** The list shown by this screen was deleted; nothing by default. */
    open fun listDeleted(listSummary: ListSummary?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigationDrawerActivity = intent.getBooleanExtra("navigationDrawerActivity", navigationDrawerActivity)
        setContentView(setupViewBinding(layoutInflater, null, false))
        setupNavigationDrawer()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { collectAdsState() }
                launch { collectNotificationsPermission() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        trackingScreen?.log() ?: trackingScreenName?.let { name ->
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, name)
            addTrackingParamsToBundle(bundle)
            Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }

    /** Follows the member state in the drawer header and menu; nothing without a drawer. */
    fun setupNavigationDrawer() {
        val navigationView = navigationView ?: return
        if (!displayInNavigationDrawer()) return
        val headerView = navigationView.getHeaderView(0) ?: return
        lifecycleScope.launch { NavigationDrawerStateWatcher(this@AbstractZalsanexActivity, headerView).watchMemberState() }
    }

    fun setSelectedNavigationItem(selected: Int) {
        navigationView?.setCheckedItem(selected)
    }

    /** Asks for the notification permission (Android 13 and later) once a member has signed in. */
    fun askNotificationPermissions(memberAccount: MemberAccount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d("Notifications", "Asking notification permission for ${memberAccount.member.id}")
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), NOTIFICATIONS_PERMISSION_REQUEST_CODE)
        }
    }

    internal fun showSnackBar(message: CharSequence, duration: Int, backgroundColor: Int?) {
        val view = coordinatorView ?: findViewById(android.R.id.content) ?: return
        showSnackBar(view, message, duration, backgroundColor)
    }

    fun showErrorSnackBar(message: CharSequence, duration: Int = com.google.android.material.snackbar.Snackbar.LENGTH_LONG) =
        showSnackBar(message, duration, R.color.snackBarErrorBackground)

    fun showSuccessSnackBar(message: CharSequence, duration: Int = com.google.android.material.snackbar.Snackbar.LENGTH_LONG) =
        showSnackBar(message, duration, R.color.snackBarSuccessBackground)

    fun showNeutralSnackBar(message: CharSequence, duration: Int = com.google.android.material.snackbar.Snackbar.LENGTH_LONG) =
        showSnackBar(message, duration, null)

    fun openActivity(intent: Intent, finishCurrent: Boolean) {
        startActivity(intent)
        if (finishCurrent) finish()
    }

    /** The object id travels under the "objectId" extra; the modifier may add or replace extras. */
    fun openActivity(clazz: Class<*>, finishCurrent: Boolean, objectId: String? = null, intentModifier: ((intent: Intent) -> Unit)? = null) {
        val intent = Intent(this, clazz).putExtra("objectId", objectId)
        intentModifier?.invoke(intent)
        openActivity(intent, finishCurrent)
    }

    /** The result comes back to onActivityResult under FILTER_REQUEST_CODE. */
    fun startFilterActivityForResult(request: RequestBuilder<*>, disabledFilters: List<FilterRecyclerViewAdapter.FilterRow>?, fadeWatchEnabled: Boolean) {
        startActivityForResult(filterIntent(request, disabledFilters, fadeWatchEnabled), FILTER_REQUEST_CODE)
    }

    fun openFilterActivityForResult(request: RequestBuilder<*>, disabledFilters: List<FilterRecyclerViewAdapter.FilterRow>?, fadeWatchEnabled: Boolean, launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(filterIntent(request, disabledFilters, fadeWatchEnabled))
    }

    /** As Fragment.getFilterIntent: only the two sort rows can be disabled in the filter screen. */
    private fun filterIntent(request: RequestBuilder<*>, disabledFilters: List<FilterRecyclerViewAdapter.FilterRow>?, fadeWatchEnabled: Boolean): Intent =
        Intent(this, FilterActivity::class.java).apply {
            putExtra(FilterActivity.ARG_REQUEST_BUILDER, request)
            disabledFilters?.let { rows ->
                putExtra(FilterActivity.ARG_DISABLED_FILTERS, rows.filter {
                    it == FilterRecyclerViewAdapter.FilterRow.Sort || it == FilterRecyclerViewAdapter.FilterRow.SortByPopularity
                }.map { it.name }.toTypedArray())
            }
            putExtra(FilterActivity.ARG_FADE_WATCHED_ENABLED, fadeWatchEnabled)
        }

    companion object {
        const val FILTER_REQUEST_CODE = 80
        private const val NOTIFICATIONS_PERMISSION_REQUEST_CODE = 90
    }
}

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
    val model: SearchTermViewModel by viewModels { SearchTermViewModel.Factory }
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
    val hasApp: Boolean = packageManager.isAppInstalled("com.instagram.android")
    // Sharing needs an image URL at least 100 wide; null means no suitable size.
    val url: String? = imageWithMinimumWidth(100, true)?.url?.toString()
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

/** The call form the fragments use for the trackingScreen setter above. */
@JvmName("assignTrackingScreen")
fun Fragment.setTrackingScreen(screen: TrackScreen?) {
    trackingScreen = screen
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
