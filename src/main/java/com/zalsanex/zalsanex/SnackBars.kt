package com.zalsanex.zalsanex

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.web.WebActivity
import com.zalsanex.zalsanex.ui.navigation.Route

/**
 * Shows [message] over [view]; [backgroundColor] is a colour resource, or null for the default
 * (neutral) look.
 */
internal fun showSnackBar(view: View, message: CharSequence, duration: Int, backgroundColor: Int?) {
    val snackbar = Snackbar.make(view, message, duration)
    // The colour resource is resolved against the view's context. Null leaves the Snackbar's own
    // default tint.
    backgroundColor?.let { snackbar.setBackgroundTint(ContextCompat.getColor(view.context, it)) }
    snackbar.show()
}

/**
 * A fragment shows its snack bars through its activity when that is a Zalsanex activity (so they sit
 * over its coordinator view), otherwise over its own view; without either nothing is shown.
 */
private fun Fragment.showSnackBar(message: CharSequence, duration: Int, backgroundColor: Int?) {
    // as? yields null both for other activity types and when the fragment is detached.
    val activity = activity as? AbstractZalsanexActivity
    if (activity != null) {
        activity.showSnackBar(message, duration, backgroundColor)
    } else {
        // view is null before onCreateView and after onDestroyView, so the message is dropped
        // then.
        view?.let { showSnackBar(it, message, duration, backgroundColor) }
    }
}

fun Fragment.showErrorSnackBar(message: CharSequence, duration: Int = Snackbar.LENGTH_LONG) =
    showSnackBar(message, duration, R.color.snackBarErrorBackground)

fun Fragment.showSuccessSnackBar(message: CharSequence, duration: Int = Snackbar.LENGTH_LONG) =
    showSnackBar(message, duration, R.color.snackBarSuccessBackground)

fun Fragment.showNeutralSnackBar(message: CharSequence, duration: Int = Snackbar.LENGTH_LONG) =
    showSnackBar(message, duration, null)

/** Opens [url] outside the app (browser or the app that handles it). */
fun Fragment.openExternalURL(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * Opens [webURL] in the in-app web view: the Web route when this fragment is in a navigation
 * graph, otherwise WebActivity.
 */
fun Fragment.openInWebView(webURL: String, title: String? = null) {
    // findNavController throws when the fragment is not hosted by a NavHostFragment. runCatching
    // turns that into null, which sends the call to the WebActivity path.
    val navController = runCatching { findNavController() }.getOrNull()
    if (navController != null) {
        navController.navigate(Route.Web(webURL, title))
    } else {
        startActivity(
            Intent(requireContext(), WebActivity::class.java)
                .putExtra(WebActivity.ARG_URL, webURL)
                .putExtra(WebActivity.ARG_TOOLBAR_TITLE, title)
        )
    }
}
