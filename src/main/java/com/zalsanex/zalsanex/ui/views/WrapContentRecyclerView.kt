/*
 * Lets the list grow as tall as its rows need by ignoring the parent's height limit when
 * measuring.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class WrapContentRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height is replaced by a huge AT_MOST size, shifted right by 2 so it fits
        // beside the two mode bits of a MeasureSpec.
        super.onMeasure(
            widthSpec,
            View.MeasureSpec.makeMeasureSpec(
                Int.MAX_VALUE shr 2,
                View.MeasureSpec.AT_MOST,
            ),
        )
    }
}
