package com.zalsanex.zalsanex.ui.fragments.user

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalsanex.zalsanex.MainActivity

/** This view and every view under it. */
fun View.tree(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

/** The views of type [T] under this view, itself included. */
inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

/** Taps the launcher's tab [id] as a user does. */
fun MainActivity.tab(id: Int) {
    // Setting selectedItemId runs the item-selected listener as a tap does. The first bottom
    // navigation view found is used.
    window.decorView.all<BottomNavigationView>().first().selectedItemId = id
}

/** The semantics nodes of the Compose content under this view. */
fun View.composeNodes(): List<androidx.compose.ui.semantics.SemanticsNode> {
    // Depth-first, each node before its children.
    fun walk(n: androidx.compose.ui.semantics.SemanticsNode): List<androidx.compose.ui.semantics.SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
    // Only Compose roots that are shown count, so content in hidden windows or views is left out.
    // The unmerged tree keeps each child's text on its own node.
    return all<View>().filterIsInstance<androidx.compose.ui.platform.ViewRootForTest>().filter { (it as View).isShown }
        .flatMap { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
}

/** The texts the Compose content under this view shows. */
fun View.composeTexts(): List<String> = composeNodes().flatMap { n ->
    n.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() }.map { it.text }
}

/** The clickable Compose node under this view that shows [text]. */
fun View.composeButton(text: String): androidx.compose.ui.semantics.SemanticsNode {
    fun walk(n: androidx.compose.ui.semantics.SemanticsNode): List<androidx.compose.ui.semantics.SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
    // The first clickable node in tree order whose subtree contains the text as a substring. A
    // clickable container around the button therefore matches before the button does, and "Save"
    // also matches "Save changes".
    return composeNodes().first { n ->
        n.config.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick) && walk(n).any { c ->
            c.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() }.any { text in it.text }
        }
    }
}

/** Lets the app's pending work (main looper and short background calls) run for a while. */
fun idle(ms: Long = 1000) {
    // Wall-clock bound. Each round runs the main-looper tasks already due without moving its
    // clock. The sleep gives background threads time to post their results.
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Taps a clickable Compose node as a user does. */
fun androidx.compose.ui.semantics.SemanticsNode.tap() {
    // Calls the action directly, so it runs even on a node marked Disabled. It throws if the
    // OnClick action is null.
    config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
}

/** Types [text] into a Compose text field. */
fun androidx.compose.ui.semantics.SemanticsNode.type(text: String) {
    config[androidx.compose.ui.semantics.SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
}

/** The Compose text field under this view labelled [label]. */
fun View.composeField(label: String) = composeNodes().first { n ->
    n.config.contains(androidx.compose.ui.semantics.SemanticsActions.SetText) &&
        (listOf(n) + n.children).any { c -> c.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() }.any { label in it.text } }
}

/** Like StandIn.waitFor, but lets the main looper's clock run on (frames of windows and dialogs drawn by Choreographer). */
fun waitFrames(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        // Unlike idle, each round advances the main looper's clock by 16 ms, about one frame. The
        // wait gives up after 20 s of wall-clock time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
        Thread.sleep(10)
    }
}

/** The root views of every window on screen (activities, dialogs, Compose dialogs), last opened last. */
@Suppress("UNCHECKED_CAST")
fun windows(): List<View> {
    // WindowManagerGlobal's private mViews list is read by reflection. toList copies it, so the
    // result does not change as windows open or close.
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
}

/** The top window's root view (a dialog when one is open). */
fun topWindow(): View = windows().last()
