/*
 * A RichEditor whose three constructors each do the same two steps after the superclass
 * constructor: set the editor background to the windowBackground color and load the
 * zalsanex-style.css asset into the page. This gives every creation path, from code or from XML,
 * the same look.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.zalsanex.zalsanex.R
import jp.wasabeef.richeditor.RichEditor

class ZalsanexRichEditor : RichEditor {
    constructor(context: Context) : super(context) {
        setEditorBackgroundColor(ContextCompat.getColor(getContext(), R.color.windowBackground) )
        loadCSS("file:///android_asset/zalsanex-style.css")
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setEditorBackgroundColor(ContextCompat.getColor(getContext(), R.color.windowBackground) )
        loadCSS("file:///android_asset/zalsanex-style.css")
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setEditorBackgroundColor(ContextCompat.getColor(getContext(), R.color.windowBackground) )
        loadCSS("file:///android_asset/zalsanex-style.css")
    }
}
