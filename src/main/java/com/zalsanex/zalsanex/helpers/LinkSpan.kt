package com.zalsanex.zalsanex.helpers

import android.content.Context
import android.text.TextPaint
import android.text.style.URLSpan
import androidx.core.content.ContextCompat
import com.zalsanex.zalsanex.R

/**
 * A link in the app's accent colour without underline. As a URLSpan its url reaches the app's
 * content handler through LinkMovementMethodOverride.
 */
class LinkSpan(context: Context, url: String) : URLSpan(url) {
    private val color = ContextCompat.getColor(context, R.color.colorAccent)

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
