/*
 * Inflates the empty-shelf layout into this FrameLayout and exposes its title text view as a
 * string property. The property reads and writes the bound view directly and keeps no copy of its
 * own.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zalsanex.zalsanex.databinding.ViewVideoStoreEmptyShelfBinding

/**
 * The empty video store shelf with a message.
 */
class VideoStoreEmptyShelfView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With attachToParent set to true, the inflated root becomes a child of this view.
     */
    private val binding = ViewVideoStoreEmptyShelfBinding.inflate(LayoutInflater.from(context), this, true)

    var title: String?
        get() = binding.titleView.text?.toString()
        set(value) { binding.titleView.text = value }
}
