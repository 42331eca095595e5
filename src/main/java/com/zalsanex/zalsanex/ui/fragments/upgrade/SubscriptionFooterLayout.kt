/*
 * Re-decides the row's layout on every measure pass. It sets the orientation first, rewrites both
 * children's params when there are exactly two, then runs the normal LinearLayout measure.
 */
package com.zalsanex.zalsanex.ui.fragments.upgrade

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

/**
 * Two-child row that stacks vertically when narrower than 340dp
 * or when the font scale is 1.3 or more.
 */
class SubscriptionFooterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: a 960px spec at density 3.0 is 320dp, below 340, so the row stacks.
        val containerDp = MeasureSpec.getSize(widthMeasureSpec) / resources.displayMetrics.density
        val narrow = containerDp < 340f || resources.configuration.fontScale >= 1.3f
        orientation = if (narrow) VERTICAL else HORIZONTAL

        if (childCount == 2) {
            (getChildAt(0).layoutParams as LayoutParams).apply {
                // Width 0 with weight 1 lets the first child fill whatever the second leaves.
                width = if (narrow) LayoutParams.MATCH_PARENT else 0
                weight = if (narrow) 0f else 1f
            }
            (getChildAt(1).layoutParams as LayoutParams).apply {
                width = LayoutParams.WRAP_CONTENT
                gravity = Gravity.END
                marginStart = if (narrow) 0 else (12 * resources.displayMetrics.density).toInt()
                topMargin = if (narrow) (12 * resources.displayMetrics.density).toInt() else 0
            }
        }
        // The params change before this call, so the current pass already uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
