/*
 * Intercepts main-frame navigations in a WebView and routes each one by URL. Upgrade links start
 * UpgradeActivity, export links open in an outside viewer after WebHelper.authURL, and two
 * short-link hosts load in place. zalsanex.com links without urt or fromApp are classified in a
 * coroutine on the given scope, and any other host goes to the system. A single Job field tracks
 * the classification in flight: each later navigation that gets past the upgrade and export checks
 * cancels it, and onPageFinished withholds titles while it runs. Titles reach observers through
 * webViewTitle, taken from known URL patterns or else from the page.
 */
package com.zalsanex.zalsanex.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.findNavController
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.XZalsanexType
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.fetchZalsanexType
import com.zalsanex.zalsanex.helpers.WebHelper
import com.zalsanex.zalsanex.helpers.reapplySafeAreaInsets
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The scope runs both the export launch and the zalsanex.com classification, and
 * navigateFromDeepLink receives any classified type that has no web or story route, always on
 * Dispatchers.Main.
 */
open class ZalsanexWebViewClient(
    private val scope:CoroutineScope,
    private val navigateFromDeepLink: (XZalsanexType) -> Unit
): WebViewClient() {
    /**
     * Adding hashCode tells apart log lines from several client instances alive at once.
     */
    private val TAG = "🌐 WebView Client - ${hashCode()}"
    /**
     * Holds only the latest classification job, and each new one overwrites the reference.
     */
    private var determineLBXDUrlHandling: Job? = null

    /**
     * Observers see "Loading" until the first finished page publishes a title.
     */
    private val _webViewTitle = MutableStateFlow("Loading")
    val webViewTitle: StateFlow<String> = _webViewTitle.asStateFlow()

    private fun isJournalURL(url: String?): Boolean =
        url?.startsWith("https://zalsanex.com/journal/") == true

    private fun isAnnualStatsURL(url: String?): Boolean =
        """https://zalsanex.com/\w+/year/\d{4}/(?:[?#].*)?""".toRegex().matches(url ?: return false)

    private fun isAllTimeStatsURL(url: String?): Boolean =
        """https://zalsanex.com/\w+/stats/(?:[?#].*)?""".toRegex().matches(url ?: return false)

    /**
     * Unlike the user segment, the list segment also allows hyphens, as in
     * ".../abc/list/my-list/stats/".
     */
    private fun isListStatsURL(url: String?): Boolean =
        """https://zalsanex.com/\w+/list/[\w-]+/stats/(?:[?#].*)?""".toRegex().matches(url ?: return false)

    private fun isTwoFASettingsURL(url: String?): Boolean =
        """https://zalsanex.com/user/two-factor-auth/(?:[?#].*)?""".toRegex().matches(url ?: return false)

    private fun isAdvancedSettingsURL(url: String?): Boolean =
        """https://zalsanex.com/settings/(?:[?#].*)?""".toRegex().matches(url ?: return false)

    // Readable titles for known Zalsanex pages, otherwise the URL itself
    open fun Context.getTitle(url: String?): String? = when {
        // Checks run in order and the first match wins. Because getTitle extends Context,
        // getString resolves against the WebView's own context.
        isJournalURL(url) -> getString(R.string.article_title)
        isAnnualStatsURL(url) -> getString(R.string.annual_stats_title)
        isAllTimeStatsURL(url) -> getString(R.string.all_time_stats_title)
        isListStatsURL(url) -> getString(R.string.list_stats_title)
        isTwoFASettingsURL(url) -> getString(R.string.settings_two_fa_title)
        isAdvancedSettingsURL(url) -> getString(R.string.advanced_settings_title)
        else -> url
    }

    /**
     * Any urt value counts, since only presence is tested. The same holds for fromApp below.
     */
    private fun isAuthed(uri: Uri): Boolean = uri.getQueryParameter("urt") != null

    private fun isFromAppFlagged(uri: Uri): Boolean = uri.getQueryParameter("fromApp") != null

    override fun onPageFinished(view: WebView?, url: String?) {
        Log.d(TAG, "Page finished: $url")
        view?.reapplySafeAreaInsets()
        // While a zalsanex.com link is still being classified, the coroutine owns what the view
        // shows next, so the title from this intermediate page is not published.
        if (determineLBXDUrlHandling?.let { it.isActive } == true) {
            // Ongoing LBXD deeplink determination, don't carelessly take over the display title
            return
        }
        // When url is null or matches no pattern, getTitle returns the url itself, so deduced can
        // still be null.
        val deduced = view?.context?.getTitle(url)
        // The bare return exits onPageFinished from inside the inline update lambda, so if neither
        // title exists the flow keeps its previous value.
        _webViewTitle.update { deduced ?: view?.title ?: return }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view ?: return false
        request ?: return false
        // Returning false lets subframe navigations such as iframes load normally and skip all
        // routing below.
        if (!request.isForMainFrame) return false
        Log.d(TAG, "Was about to load the url, intercepted for quick URL checks & handling — ${request.url}")

        return handleUri(view, request)
    }

    private fun handleUri(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url

        // This link counts as consumed even when the activity fails to start, so the WebView never
        // loads it.
        if (WebHelper.isUpgradeUrl(uri)) {
            Log.d(TAG, "Intercepted upgrade URL, opening UpgradeActivity — $uri")
            try {
                view.context.startActivity(Intent(view.context, UpgradeActivity::class.java))
            } catch (e: ActivityNotFoundException) {
                Log.e(TAG, "Tried to open activity for the upgrade url, but failed — $uri", e)
            }
            return true
        } else if (WebHelper.isExportDataUrl(uri)) {
            Log.d(TAG, "Intercepted export data URL, opening in default browser — $uri")
            // The call returns true at once, while authURL and the external intent finish later on
            // the given scope.
            scope.launch {
                val finalUrl = WebHelper.authURL(uri.toString())
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(finalUrl)
                view.context.startActivity(intent)
            }
            return true
        }


        // Both branches above return earlier, so upgrade and export links leave a pending
        // classification running. Every path below cancels it, including the two hosts that load
        // in place.
        determineLBXDUrlHandling?.cancel("Another navigation followed: $uri")
        // A URI with no host falls to the else branch and is handed to the system.
        when (uri.host) {
            "assemble.film",
            "boxd.it" -> return false
            "st.zalsanex.com",
            "zalsanex.com" -> {
                // URLs that carry urt or fromApp load directly in this WebView, with no
                // classification.
                if (isAuthed(uri) || isFromAppFlagged(uri)) {
                    Log.d(TAG, "Authed URL or fromApp=true flagged URL, returning to the default handling — $uri")
                    return false
                } else {
                    // The original load is dropped here, and this coroutine alone decides what the
                    // view shows next.
                    determineLBXDUrlHandling = scope.launch {
                        Log.d(TAG, "Start determining how to handle this zalsanex url: $uri")
                        when (val zalsanexType = fetchZalsanexType(uri.toString())) {
                            null,
                            is XZalsanexType.Unknown -> {
                                Log.d(TAG, "Unknown or null Zalsanex type, still opening it in a web view since it's a Zalsanex URL — $uri")

                                val finalUrl = WebHelper.authURL(uri.toString())
                                val urlWithAppFlag = WebHelper.fromAppUrl(finalUrl)
                                // The check follows authURL so that a navigation arriving
                                // meanwhile, which cancelled this job, is never overridden by a
                                // stale result.
                                if (!isActive) return@launch

                                // A redirect reloads the same WebView in place, while a
                                // user-initiated link pushes a new Route.Web destination with a
                                // slide animation.
                                if (request.isRedirect) view.loadUrl(urlWithAppFlag)
                                else view.findNavController().navigate(Route.Web(urlWithAppFlag)) {
                                    anim { slide() }
                                }
                            }

                            is XZalsanexType.ContentTypes.Article -> {
                                val finalUrl = WebHelper.authURL(zalsanexType.url)
                                val urlWithAppFlag = WebHelper.fromAppUrl(finalUrl)
                                if (!isActive) return@launch

                                Log.d(TAG, "Opening Zalsanex Journal Article URL: $urlWithAppFlag")
                                if (request.isRedirect) view.loadUrl(urlWithAppFlag)
                                else view.findNavController().navigate(Route.Web(urlWithAppFlag)) {
                                    anim { slide() }
                                }
                            }

                            is XZalsanexType.ContentTypes.Story -> {
                                val finalUrl = WebHelper.authURL(zalsanexType.url)
                                val urlWithAppFlag = WebHelper.fromAppUrl(finalUrl)
                                if (!isActive) return@launch

                                Log.d(TAG, "Opening Zalsanex Story URL: $urlWithAppFlag")
                                if (request.isRedirect) view.loadUrl(urlWithAppFlag)
                                else view.findNavController().navigate(Route.Story(zalsanexType.id, urlWithAppFlag)) {
                                    anim { slide() }
                                }
                            }

                            else -> {
                                if (!isActive) return@launch

                                Log.d(TAG, "Opening this url as a deeplink: $uri")
                                // Navigate using deep link
                                withContext(Dispatchers.Main) {
                                    // Types handled here never reach the WebView, since the
                                    // owner's callback does the navigation.
                                    navigateFromDeepLink(zalsanexType)
                                }
                            }
                        }
                    }
                    return true // We've consumed it for our own need, no need to be passed through super.shouldOverrideUrlLoading
                }
            }

            else -> {
                Log.d(TAG, "Unknown URL, opening it in default browser: $uri")
                // The link goes to any app that handles ACTION_VIEW. A failed start is only
                // logged, and the navigation still counts as consumed.
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    view.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e(TAG, "Tried to open the url in default browser, but failed — $uri", e)
                }
            }
        }

        // Only the unknown-host branch reaches this line, since every other branch returns on its
        // own.
        return true
    }
}
