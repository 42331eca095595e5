/*
 * Base custom view that creates an anti-aliased paint through an overridable init hook at
 * construction, and records its content size, the view size minus padding, each time the size
 * changes.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

abstract class AbstractZalsanexView : View {

    /**
     * init runs from the base constructor before subclass property initializers, so overrides must
     * not rely on their own fields being set yet.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    protected lateinit var paint: Paint

    private var viewWidth = 0f
    private var viewHeight = 0f

    fun getViewWidth(): Float = viewWidth

    fun getViewHeight(): Float = viewHeight

    protected open fun init() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Example: w = 200 with 16 start and 16 end padding gives viewWidth 168; both values stay
        // 0 until the first size change.
        val hLessPadding = (paddingStart + paddingEnd).toFloat()
        val vLessPadding = (paddingTop + paddingBottom).toFloat()
        this.viewWidth = w - hLessPadding
        this.viewHeight = h - vLessPadding
    }
}
