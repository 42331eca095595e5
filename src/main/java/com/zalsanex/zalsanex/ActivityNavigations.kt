/*
 * Extension functions that start screens from activities and fragments and control how those
 * screens open. They return a success message to the caller, build the intent for the filter
 * screen, and send a URL to the upgrade screen, an external viewer or the in-app web view. They
 * also choose bottom-sheet style transitions. Each function acts only on its receiver and keeps no
 * state.
 */
package com.zalsanex.zalsanex

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalsanex.zalsanex.helpers.WebHelper
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.ui.activities.filter.FilterActivity
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity
import com.zalsanex.zalsanex.ui.activities.web.WebActivity
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import java.io.Serializable

fun FragmentActivity.finishWithMessage(message: CharSequence) {
    // The result is set before finish so that the calling screen can read the message under
    // EXTRA_SUCCESS_MESSAGE.
    setResult(
        Activity.RESULT_OK,
        Intent().apply {
            putExtra("EXTRA_SUCCESS_MESSAGE", message)
        }
    )
    finish()
}

fun Fragment.getFilterIntent(request: RequestBuilder<*>, disabledFilters: List<FilterType>?, fadeWatchEnabled: Boolean): Intent {
    return Intent(context, FilterActivity::class.java).apply {
        // The builder must be Serializable, or this cast fails at runtime.
        putExtra("requestBuilder", request as Serializable)
        disabledFilters?.let {
            // Only Sort and SortByPopularity are kept. For example, [Sort, X] is sent as ["Sort"].
            // A null list adds no extra at all, while an empty list adds an empty array.
            putExtra("disabledFilters", disabledFilters.filter { it in listOf(FilterType.Sort, FilterType.SortByPopularity) }.map { it.name }.toTypedArray())
        }
        putExtra("fadeWatchedEnabled", fadeWatchEnabled)
    }
}

@Deprecated("This function does too many things, use its broken-down alternatives.")
fun Fragment.openUrlInChrome(url: String, external: Boolean = false) {
    val uri = Uri.parse(url)

    // An upgrade URL opens UpgradeActivity even when external is true.
    if (WebHelper.isUpgradeUrl(uri)) {
        val intent = Intent(context, UpgradeActivity::class.java)
        startActivity(intent)
    } else if (external) {
        openExternalURL(url)
    } else {
        openInWebView(url)
    }
}

/** The activity form of [Fragment.openUrlInChrome]: in-app web view unless [external]. */
fun Activity.openUrlInChrome(url: String, external: Boolean = false) {
    val uri = Uri.parse(url)
    startActivity(
        when {
            // The upgrade check comes first, so it wins over external, as in the fragment version.
            WebHelper.isUpgradeUrl(uri) -> Intent(this, UpgradeActivity::class.java)
            external -> Intent(Intent.ACTION_VIEW, uri)
            else -> Intent(this, WebActivity::class.java).putExtra(WebActivity.ARG_URL, url)
        }
    )
}

fun Activity.setBottomSheetAnimation() {
    // make sure animations are enabled
    if (ValueAnimator.areAnimatorsEnabled()) {
        // Override default animations
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On newer platforms the open and close transitions use different animation pairs. The
            // older path sets one pair, and only for this transition.
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_from_bottom, R.anim.slide_pop_exit)
            // Also define the close transition.
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_pop_enter, R.anim.slide_away_to_bottom)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_away_to_bottom)
        }
    } else {
        // Animations disabled: no transition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Zero resource ids mean no animation.
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0)
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }
    }
}
