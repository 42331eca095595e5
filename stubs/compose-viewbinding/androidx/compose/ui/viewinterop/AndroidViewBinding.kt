// Stands in for androidx.compose.ui:ui-viewbinding (Google's Maven only; not served here):
// AndroidViewBinding, as ZalsanexApp calls it, built on the served AndroidView.
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.viewbinding.ViewBinding

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (LayoutInflater, ViewGroup, Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {},
) {
    // Takes over the root's tag, which the library leaves untouched.
    AndroidView(
        factory = { context -> factory(LayoutInflater.from(context), FrameLayout(context), false).let { it.root.tag = it; it.root } },
        modifier = modifier,
        update = { @Suppress("UNCHECKED_CAST") (it.tag as T).update() },
    )
}
