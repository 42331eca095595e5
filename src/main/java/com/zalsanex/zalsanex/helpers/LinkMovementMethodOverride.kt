/*
 * Acts as a TextView touch listener that finds the clickable span under the touch point and fires
 * it on release. A press over a span is consumed so that the release also arrives. URL spans go to
 * MainActivity.handleContentUrlClick when the view's context chain reaches MainActivity, and any
 * other span falls back to its own onClick.
 */
package com.zalsanex.zalsanex.helpers

import android.content.Context
import android.content.ContextWrapper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.handleContentUrlClick

class LinkMovementMethodOverride : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // This cast throws ClassCastException if the listener is attached to a view that is not a
        // TextView.
        val widget = v as TextView
        val buffer = widget.text
        if (buffer !is Spanned) return false
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false
        // Maps the touch into layout coordinates by subtracting padding and adding scroll: for
        // example, x=120 with padding 16 and scrollX 0 gives 104.
        var x = event.x.toInt() - widget.totalPaddingLeft
        var y = event.y.toInt() - widget.totalPaddingTop
        x += widget.scrollX
        y += widget.scrollY
        val layout = widget.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())
        val links = buffer.getSpans(off, off, ClickableSpan::class.java)
        if (links.isNotEmpty()) {
            if (action == MotionEvent.ACTION_UP) onLinkClicked(widget, links[0])
            return true
        }
        return false
    }

    private fun onLinkClicked(widget: TextView, span: ClickableSpan) {
        val url = (span as? URLSpan)?.url
        val activity = widget.context.findMainActivity()
        if (url != null && activity != null) {
            activity.handleContentUrlClick(url)
        } else {
            span.onClick(widget)
        }
    }

    private fun Context.findMainActivity(): MainActivity? {
        var ctx = this
        while (true) {
            if (ctx is MainActivity) return ctx
            // Unwraps ContextWrapper base contexts until MainActivity is found, and returns null
            // at the first context that is not a wrapper.
            if (ctx is ContextWrapper) ctx = ctx.baseContext else return null
        }
    }
}
