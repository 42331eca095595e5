/*
 * Internal helpers for the SDK. They convert between dp and pixels using the context's display
 * metrics, size a view in dp, turn an ad's micro-unit value into currency units, build prefixed
 * random ids, and launch coroutines on the SDK-wide scope.
 */
package com.melrelix.playwiresdk

import android.content.Context
import android.util.TypedValue
import android.view.View
import com.google.android.gms.ads.AdValue
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun View.setSize(widthDp: Int, heightDp: Int) {
    // Measures the view at exactly these pixel sizes. For example, 50 dp at density 2.0 gives 100
    // px, and invalidate then asks for a redraw.
    val widthSpec = View.MeasureSpec.makeMeasureSpec(widthDp.dpToPx(context), View.MeasureSpec.EXACTLY)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(heightDp.dpToPx(context), View.MeasureSpec.EXACTLY)
    measure(widthSpec, heightSpec)
    invalidate()
}

internal fun Number.dpToPx(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

internal fun Number.pxToDp(context: Context): Int {
    // The result is truncated toward zero, so 5 px at density 2.0 gives 2 dp.
    return (this.toFloat() / context.resources.displayMetrics.density).toInt()
}

/**
 * Converts micros to units, so 1,500,000 becomes 1.5.
 */
internal val AdValue.revenue: Double
    get() = this.valueMicros / 1e6

internal fun newUuid(prefix: String): String {
    return "${prefix}_${UUID.randomUUID()}"
}

/** Starts a coroutine on the SDK-wide scope (PlaywireSDK.scope). */
internal fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
    PlaywireSDK.scope.launch(context, block = block)
