/*
 * Wraps TypefaceSpan with the font resource for a Fonts.Style, and uses Typeface.DEFAULT when
 * ResourcesCompat.getFont returns null.
 */
package com.zalsanex.zalsanex.helpers

import android.content.Context
import android.graphics.Typeface
import android.text.style.TypefaceSpan
import androidx.core.content.res.ResourcesCompat

class LBXDTypefaceSpan(context: Context, style: Fonts.Style) : TypefaceSpan(
    ResourcesCompat.getFont(context, style.getResourceId()) ?: Typeface.DEFAULT
)
