/*
 * Gives coroutines a context element that catches failures no child handled, writing each one to
 * the error log and then passing it on to crash reporting.
 */
package com.zalsanex.zalsanex.ui.item

import android.util.Log
import com.zalsanex.zalsanex.services.crashreporting.CrashReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

// Logs uncaught coroutine failures of the adapter's scope and reports them to crash reporting
class FilmAvailabilityExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("FilmAvailabilityRecyclerViewAdapter", "Caught by FilmAvailabilityRecyclerViewAdapter coroutine exception handler: $exception")
        // Logging comes first, so the error reaches the log even if reporting it fails.
        CrashReporter.recordException(exception)
    }
}
