/*
 * Handles uncaught exceptions from the filter adapter's coroutine scope by logging them as errors
 * and recording them with Firebase Crashlytics.
 */
package com.zalsanex.zalsanex.ui.item

import android.util.Log
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Registered under the CoroutineExceptionHandler key, so a scope built with it routes failures
 * from launch here.
 */
class FilterRecyclerViewAdapterExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("FilterRecyclerViewAdapter", "Caught by FilterRecyclerViewAdapter coroutine exception handler: $exception")
        Firebase.crashlytics.recordException(exception)
    }

}
