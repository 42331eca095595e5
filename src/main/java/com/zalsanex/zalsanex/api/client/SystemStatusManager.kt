/*
 * Fetches a JSON status document on the IO scheduler, handles the response on the main thread and
 * records the parsed state in lastStatus. A not-ok status or a failed request opens
 * SystemStatusActivity over the current activity. isChecking makes checkStatus return at once
 * while a check is running. The success path and the error callback both call cleanup, which
 * clears the flag and drops the subscription.
 */
package com.zalsanex.zalsanex.api.client

import android.content.Intent
import android.util.Log
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.ui.activities.SystemStatusActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

class SystemStatusManager {

    companion object {
        private const val TAG = "SystemStatusManager"
        var lastStatus: StatusContent? = null
        private var isChecking = false
        private val client = OkHttpClient()
        var disposableRequest: Disposable? = null

        fun checkStatus() {
            Log.d(TAG, "Status Check Requested")
            pCheckStatus()
        }

        private fun pCheckStatus() {
            if (isChecking) {
                return
            }
            isChecking = true

            Log.d(TAG, "Start status check")
            val request = Request.Builder()
                .url("https://status.service.example/status.json")
                .build()

            // Any earlier subscription is disposed before it is replaced, so a leftover request
            // cannot still deliver into these callbacks.
            disposableRequest?.dispose()
            disposableRequest = Observable.fromCallable {
                client.newCall(request).execute()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        try {
                            Log.d(TAG, "REQUEST SUCCESS ${response.body}")
                            val mapper = jacksonObjectMapper()
                            // string() reads the whole body, which OkHttp lets be consumed only
                            // once. A null body skips parsing but still reaches cleanup.
                            val rStr = response.body?.string()
                            if (rStr != null) {
                                try {
                                    val sR: StatusResponse =
                                        mapper.readValue(rStr, StatusResponse::class.java)
                                    lastStatus = sR.status
                                    // An ok status is only stored; a not-ok status is stored and
                                    // also shows the status screen.
                                    if (!sR.status.ok) {
                                        Log.d(TAG, "ZALSANEX IS DOWN: ${sR.status.description}")
                                        showStatusActivity()
                                    }
                                } catch (x: JsonProcessingException) {
                                    Log.d(TAG, "Couldn't do thing")
                                }
                            }

                            cleanup()

                        } catch (x: Exception) {
                            throw x
                        }
                    },
                    { error ->
                        Log.d(TAG, "ERROR GETTING STATUS: $error")
                        // A failed request records a not-ok status with a user-facing message, so
                        // readers of lastStatus see the failure rather than an earlier result.
                        lastStatus = StatusContent(
                            ok = false,
                            description = "Unable to connect to Zalsanex. Please check your internet connection or try again later."
                        )
                        showStatusActivity()
                        cleanup()
                    },
                    {
                        Log.d(TAG, "REQUEST IS COMPLETE")
                    }
                )
        }

        internal fun cleanup() {
            isChecking = false
            disposableRequest?.dispose()
            disposableRequest = null
        }

        internal fun showStatusActivity() {
            val intent = Intent(ZalsanexApplication.getContext(), SystemStatusActivity::class.java)
            // Nothing starts when the status screen is already in front, so repeated failures do
            // not stack copies of it. Nothing starts either when there is no current activity.
            if (ZalsanexApplication.currentActivity !is SystemStatusActivity) {
                ZalsanexApplication.currentActivity?.startActivity(intent)
            }
        }
    }

    /**
     * Jackson fills these from an object whose status field holds ok and description. description
     * is nullable, so a null value there is accepted.
     */
    data class StatusResponse(val status: StatusContent)

    data class StatusContent(val ok: Boolean, val description: String?)

}
