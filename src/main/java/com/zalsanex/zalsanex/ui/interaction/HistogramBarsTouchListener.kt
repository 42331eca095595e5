/*
 * Reports which histogram bar position is touched, and when the touch is released.
 */
package com.zalsanex.zalsanex.ui.interaction

interface HistogramBarsTouchListener {
    fun onBarTouch(position: Int)
    fun onBarReleased()
}
