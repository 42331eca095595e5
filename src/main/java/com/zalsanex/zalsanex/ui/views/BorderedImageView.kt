/*
 * Image view that draws a poster border background and derives its height from its measured width,
 * using a news or poster aspect ratio chosen by newsImage.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.zalsanex.zalsanex.R

class BorderedImageView constructor(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    companion object {
        private const val WIDTH_RATIO = 2.0
        private const val HEIGHT_RATIO = 3.0
        private const val NEWS_HEIGHT_RATIO = 9
        private const val NEWS_WIDTH_RATIO = 16
    }

    /**
     * Read only during measuring, so set it before layout or request a new layout after changing
     * it.
     */
    var newsImage = false

    init {
        background = ContextCompat.getDrawable(context, R.drawable.poster_border)
    }

    // Height follows the measured width: 16:9 for news images, 2:3 for posters.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = heightMeasureSpec
        if (newsImage) {
            // For example, a 1600-pixel width gives a height of 900.
            height = MeasureSpec.makeMeasureSpec(width * NEWS_HEIGHT_RATIO / NEWS_WIDTH_RATIO, MeasureSpec.EXACTLY)
        } else {
            // For example, a 200-pixel width gives 300; in both branches the parent's height spec
            // is replaced by an exact one.
            height = MeasureSpec.makeMeasureSpec((width * 3 / 2.0).toInt(), MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, height)
    }
}
