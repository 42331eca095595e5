package com.zalsanex.zalsanex

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalsanex.standin.ApiStandIn
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import android.view.Choreographer
import android.view.View
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.zalsanex.api.MeApi
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the API stand-in (stubs/server) once per test sandbox and points the app's settings at it. */
object StandIn {
    val url: String by lazy {
        val url = "http://127.0.0.1:${ApiStandIn.start()}"
        System.setProperty("zalsanex.api.url", url)
        System.setProperty("zalsanex.status.url", "$url/status.json")
        System.setProperty("zalsanex.website.url", url)
        System.setProperty("rocketsdk.baseUrl", url)
        System.setProperty("playwiresdk.configHost", "$url/adconfig")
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

    /** Signs [username] in as the sign-in screen does: password grant, the member's account, then signed in. */
    fun signIn(username: String = "alice", password: String = "password") {
        url
        val app = RuntimeEnvironment.getApplication() as ZalsanexApplication
        runBlocking {
            app.container.apiManagerReady.join()
            ZalsanexAPIManager.shared().authenticate(username, password).getOrThrow()
            val me = ZalsanexAPIManager.shared().meAPI.whoAmI().getOrThrow() as MeApi.WhoAmIResponseStatus._200
            CurrentMemberManager.signIn(me.value)
        }
    }

    /**
     * Compose keeps one UI dispatcher per JVM (AndroidUiDispatcher.Main). Robolectric drops the callbacks
     * it posted when a test ends, and its "already scheduled" flags then stay set, so effects of later
     * tests never run: clear them and hand it this test's Choreographer.
     */
    fun resetComposeDispatcher() {
        val d = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun set(owner: Any, name: String, value: Any) =
            owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        set(d, "scheduledTrampolineDispatch", false)
        set(d, "scheduledFrameDispatch", false)
        set(d, "choreographer", Choreographer.getInstance())
        set(d.frameClock, "choreographer", Choreographer.getInstance())
    }

    /**
     * Material keeps one SnackbarManager per JVM. A snack bar that an earlier test left showing never times
     * out (Robolectric drops its timeout with that test's looper) and would hold back every later one: forget it.
     */
    fun resetSnackbars() {
        val manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        listOf("currentSnackbar", "nextSnackbar").forEach { manager.javaClass.getDeclaredField(it).apply { isAccessible = true }.set(manager, null) }
    }

    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /** Signs in, starts the launcher and waits until its tabs' navigation is up. */
    fun startSignedIn(username: String = "alice"): MainActivity {
        // Earlier tests' screens would still hear the app's global state (a sign-out finishes them): close them
        started.forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
        resetComposeDispatcher()
        resetSnackbars()
        signIn(username)
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        waitFor("the member") { CurrentMemberManager.state.value is CurrentMemberManager.State.SignedIn }
        waitFor("the tabs") { activity.navController != null }
        return activity
    }

    /** Rotates [activity], a launcher that startSignedIn started, and returns the launcher made anew. */
    fun rotate(activity: MainActivity): MainActivity = started.single { it.get() === activity }.recreate().get()

    /**
     * Ends what a test left open: the launcher screens it started (their screens' and view models' work stops) and
     * every window. An answer that arrives after the test would otherwise lay out a window that is still attached,
     * and the next test's start would run that frame before Robolectric has set the app up again.
     */
    fun closeScreens() {
        started.forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.mapNotNull { windows.getRootView(it) }.forEach { runCatching { windows.removeView(it, true) } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts that [view] shows. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits until a shown view of [activity] holds [text]. */
    fun waitForText(activity: android.app.Activity, text: String) =
        waitFor("\"$text\" on screen") { texts(activity.window.decorView).any { text in it } }
}
