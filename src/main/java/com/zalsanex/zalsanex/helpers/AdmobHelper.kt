/*
 * Tracks whether ads should be shown for the current member and publishes changes. showAds starts
 * from the member cached when the object is first touched. A coroutine on Dispatchers.IO then
 * collects CurrentMemberManager.state and reassigns it, and the setter pushes each changed value
 * to showAdsObservable. Failures during collection are logged and sent to CrashReporter.
 */
package com.zalsanex.zalsanex.helpers

import android.util.Log

import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.services.crashreporting.CrashReporter

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdmobHelper {

    private const val TAG = "AdmobHelper"

    private val _shouldShowAdsSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Backed by a PublishSubject, so a subscriber receives only changes made after it subscribes,
     * not the current value; read showAds for that.
     */
    val showAdsObservable: Observable<Boolean>
        get() = _shouldShowAdsSubject

    var showAds = shouldShowAds(CurrentMemberManager.currentMember?.memberStatus)
        private set(value) {
            // Equal assignments are dropped, so repeated states with the same status do not emit
            // again.
            if (field != value) {
                field = value
                _shouldShowAdsSubject.onNext(value)
            }
        }

    /**
     * Only MemberStatus.Member yields true; a null status or any other tier yields false.
     */
    private fun shouldShowAds(status: MemberStatus?): Boolean = status?.let { it == MemberStatus.Member } ?: false

    private val handler = CoroutineExceptionHandler { _, exception ->
        Log.e(TAG, "Caught by AdmobHelper coroutine exception handler: $exception")
        CrashReporter.recordException(exception)
    }

    private val scope = CoroutineScope(Dispatchers.IO + handler)

    init {
        scope.launch {
            CurrentMemberManager.state.collect {
                // Initial and SignedOut both map through a null status, so ads are off until a
                // signed-in Member arrives.
                showAds = when (it) {
                    is CurrentMemberManager.State.SignedIn -> shouldShowAds(it.member.memberStatus)
                    CurrentMemberManager.State.Initial, CurrentMemberManager.State.SignedOut -> shouldShowAds(null)
                }
            }
        }
    }
}
