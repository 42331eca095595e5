package com.zalsanex.zalsanex

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalsanex.standin.ApiStandIn
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import org.robolectric.Shadows.shadowOf

/** Starts the API stand-in (stubs/server) once per test sandbox and points the app's settings at it. */
object StandIn {
    val url: String by lazy {
        val url = "http://127.0.0.1:${ApiStandIn.start()}"
        System.setProperty("zalsanex.api.url", url)
        System.setProperty("zalsanex.status.url", "$url/status.json")
        System.setProperty("zalsanex.website.url", url)
        System.setProperty("rocketsdk.baseUrl", url)
        ZalsanexAPIManager.baseUrlOverride = url
        url
    }

    /** Runs the main looper until [done] holds: the app's calls run on background threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (member: ${com.zalsanex.zalsanex.services.CurrentMemberManager.state.value})" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Every fragment of the activity, nested ones included. */
    fun fragments(activity: FragmentActivity): List<Fragment> {
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(activity.supportFragmentManager.fragments)
    }
}
