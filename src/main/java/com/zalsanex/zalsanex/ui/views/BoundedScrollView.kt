package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that does not scroll past the top of its content.
 *
 * When an overscroll would move the view above the top, the view is scrolled back to 0,
 * where 0 is the top of the list; otherwise the overscroll is handled by the super class.
 */
class BoundedScrollView : ScrollView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    /**
     * Used when the view is built in code rather than inflated from XML.
     */
    constructor(context: Context) : this(context, null)

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // Only vertical overscroll above the top is blocked. Horizontal overscroll and overscroll
        // past the bottom still reach the super class.
        if (scrollY < 0) { // If pulling down, this means scrollY will be negative
            super.scrollTo(scrollX, 0) // Force scroll back to top
            return
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }
}
