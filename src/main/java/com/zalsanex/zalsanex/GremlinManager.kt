/*
 * Shows a gremlin drawable as a full-width overlay at the bottom of a MainActivity window, but
 * only during the midnight hour and never twice at once. showGremlin builds the image inside a
 * FrameLayout, adds it to the activity's window manager, attaches a slide-up animation followed by
 * a sideways one, and removes the overlay 2.2 s later from a coroutine. Two flags carry state
 * between calls: gremlinShown blocks overlapping shows, and gremlinGoesLeft alternates the
 * direction. createGremlinView must read gremlinGoesLeft before setGremlinAnimation flips it, so
 * that the mirroring and the side animation agree.
 */
package com.zalsanex.zalsanex

import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlin.time.Clock
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class GremlinManager {
    /**
     * Bottom-anchored and translucent; FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach
     * the windows behind it.
     */
    private val lp = WindowManager.LayoutParams().apply {
        gravity = Gravity.BOTTOM
        height = WindowManager.LayoutParams.WRAP_CONTENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        format = PixelFormat.TRANSLUCENT
    }

    private var gremlinShown = false
    private var gremlinGoesLeft = false

    // The gremlin only appears during the midnight hour, once at a time
    private val canShowGremlin: Boolean
        get() {
            if (gremlinShown) return false
            // Hour 0 in the device's default time zone, so 00:00 to 00:59.
            return Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).hour == 0
        }

    /**
     * Member extension, so it is callable only where a GremlinManager is in scope as a receiver.
     */
    fun MainActivity.showGremlin() {
        if (!canShowGremlin) return

        val (gremlinView, container) = createGremlinView(this@showGremlin)
        val wm = windowManager
        wm.addView(container, this@GremlinManager.lp)
        gremlinShown = true
        setGremlinAnimation(gremlinView)
        gremlinView.animate()

        lifecycleScope.launch {
            delay(2200L)
            // Runs 2200 ms after the add, which is after the side animation has begun at 1500 ms.
            cleanupGremlin(this@showGremlin, container)
            gremlinShown = false
        }
    }

    /**
     * Destructured in showGremlin into the image and its container.
     */
    private data class GremlinView(val imageView: ImageView, val containerView: FrameLayout)

    private fun createGremlinView(context: MainActivity): GremlinView {
        val imageView = ImageView(context).apply {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gremlin))
            background = ColorDrawable(Color.TRANSPARENT)
            // Mirrored on leftward shows, from the same flag value that setGremlinAnimation then
            // uses.
            scaleX = if (gremlinGoesLeft) -1f else 1f
        }

        val container = FrameLayout(context).apply {
            addView(imageView)
        }

        return GremlinView(imageView, container)
    }


    private fun setGremlinAnimation(gremlinView: ImageView) {
        val animationSet = AnimationSet(true).apply {
            val mainAnim = AnimationUtils.loadAnimation(gremlinView.context, R.anim.slide_from_bottom_animation)
            addAnimation(mainAnim)

            val sideAnimationId = if (gremlinGoesLeft) R.anim.slide_left_animation else R.anim.slide_right_animation
            val sideAnim = AnimationUtils.loadAnimation(gremlinView.context, sideAnimationId)
            // Delays the sideways slide until 1500 ms into the set, so the slide up plays first.
            sideAnim.startOffset = 1500L
            addAnimation(sideAnim)

            // Flipped after use, so shows alternate: the first goes right and the second goes
            // left.
            gremlinGoesLeft = !gremlinGoesLeft
        }

        gremlinView.animation = animationSet
    }

    private fun cleanupGremlin(context: MainActivity, gremlinView: View) {
        try {
            // removeView throws IllegalArgumentException if the view is not attached; catching it
            // lets showGremlin still reset gremlinShown.
            context.windowManager.removeView(gremlinView)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Error occurred while removing gremlin view: ${e.localizedMessage}")
        }
    }

    companion object {
        private const val TAG = "GremlinHelper"
    }
}
