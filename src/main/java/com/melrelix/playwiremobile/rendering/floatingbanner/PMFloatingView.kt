/*
 * Hosts content in its own floating window, which every constructor adds straight to the
 * WindowManager as a non-focusable, translucent application window anchored at the top-left, so
 * the x and y in its layout params are pixel offsets from that corner. Every move or resize
 * rewrites that one shared params object and hands it back through WindowManager.updateViewLayout:
 * directly, through the animate method, by a finger drag, or by the superimposed and cornered
 * layouts. Outside full screen, touches drag the window, and lifting the finger animates it to the
 * nearest of four corners. Full-screen mode saves the current geometry and restores it on exit,
 * and cleanup leaves full screen before it detaches the window.
 */
package com.melrelix.playwiremobile.rendering.floatingbanner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.PixelFormat
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.graphics.Insets
import kotlin.math.pow
import kotlin.math.sqrt

class PMFloatingView : FrameLayout {

    /**
     * The one params object the window was added with; layout changes mutate it in place and pass
     * it back, so animators and drag handlers all share it.
     */
    private var windowLayoutParams: WindowManager.LayoutParams?
    private var originalLayoutParams: WindowManager.LayoutParams? = null
    /**
     * Candidate corners for snapping, in the order they are tried; on a tie in distance the
     * earlier entry wins.
     */
    private val corners: List<FloatingViewCorner>

    private var isPanEnabled = false
    private var isFullScreen = false
    /**
     * True while a snap animation runs, so that another finger release cannot start a second snap
     * on top of it.
     */
    private var isSnapping = false

    /**
     * Raw screen coordinates of the finger and the window origin at ACTION_DOWN; each move is
     * measured against these anchors, not against the previous move.
     */
    private var initialTouchX: Float = 0f
    private var initialTouchY: Float = 0f
    private var initialX: Int = 0
    private var initialY: Int = 0

    private val windowManager: WindowManager

    /**
     * Given in dp and converted in layoutCornered, e.g. 180 x 150 dp at density 2 gives 360 x 300
     * px.
     */
    var corneredSize: Size = Size(180, 150)
    /**
     * Used as raw pixels; unlike corneredSize these are not converted from dp.
     */
    var corneredMargins: Insets = Insets.NONE

    /**
     * The window is attached here with a size of 0 x 0, so nothing shows until a layout method
     * gives it a size; the three constructors differ only in the arguments passed to the
     * superclass.
     */
    constructor(context: Context) : super(context, null, 0) {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowLayoutParams = WindowManager.LayoutParams(
            0,
            0,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        windowLayoutParams!!.gravity = Gravity.TOP or Gravity.START
        windowManager.addView(this, windowLayoutParams)

        corners = listOf(
            FloatingViewCorner.BOTTOM_LEFT,
            FloatingViewCorner.BOTTOM_RIGHT,
            FloatingViewCorner.TOP_LEFT,
            FloatingViewCorner.TOP_RIGHT,
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowLayoutParams = WindowManager.LayoutParams(
            0,
            0,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        windowLayoutParams!!.gravity = Gravity.TOP or Gravity.START
        windowManager.addView(this, windowLayoutParams)

        corners = listOf(
            FloatingViewCorner.BOTTOM_LEFT,
            FloatingViewCorner.BOTTOM_RIGHT,
            FloatingViewCorner.TOP_LEFT,
            FloatingViewCorner.TOP_RIGHT,
        )
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowLayoutParams = WindowManager.LayoutParams(
            0,
            0,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        windowLayoutParams!!.gravity = Gravity.TOP or Gravity.START
        windowManager.addView(this, windowLayoutParams)

        corners = listOf(
            FloatingViewCorner.BOTTOM_LEFT,
            FloatingViewCorner.BOTTOM_RIGHT,
            FloatingViewCorner.TOP_LEFT,
            FloatingViewCorner.TOP_RIGHT,
        )
    }

    // Interaction

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // In full screen the window is not dragged, and touches get only the default FrameLayout
        // handling.
        if (isFullScreen) return super.onTouchEvent(event)

        performClick()
        // handlePan returns true, so super.onTouchEvent is still evaluated and decides the result.
        return handlePan(event) && super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isFullScreen) return super.onInterceptTouchEvent(ev)
        // Tracking the gesture here as well lets a drag that starts over a child view still move
        // the window, while returning the superclass result leaves child event delivery unchanged.
        handlePan(ev)
        return super.onInterceptTouchEvent(ev)
    }

    internal fun updateViewLayout(
        targetX: Int,
        targetY: Int,
        width: Int,
        height: Int
    ) {
        // Does nothing if there are no params; otherwise sets the window's position and size in
        // pixels.
        val params = windowLayoutParams ?: return
        params.x = targetX
        params.y = targetY
        params.width = width
        params.height = height
        windowManager.updateViewLayout(this, params)
    }

    /**
     * Starts one eased int animator for each of x, y, width and height, all running from the
     * current params to the targets over the same duration. Each update writes its own field and
     * pushes the whole params object, so one frame may relayout the window up to four times. The
     * completion callback runs when the set ends or is cancelled.
     */
    internal fun animate(
        targetX: Int,
        targetY: Int,
        targetWidth: Int,
        targetHeight: Int,
        duration: Long,
        completion: (() -> Unit)?,
    ) {
        val layoutParams = windowLayoutParams ?: return
        val animatorX =
            ValueAnimator.ofInt(
                layoutParams.x,
                targetX
            )
        val animatorY =
            ValueAnimator.ofInt(
                layoutParams.y,
                targetY
            )
        val animatorW =
            ValueAnimator.ofInt(
                layoutParams.width,
                targetWidth
            )
        val animatorH =
            ValueAnimator.ofInt(
                layoutParams.height,
                targetHeight
            )

        animatorX.interpolator = AccelerateDecelerateInterpolator()
        animatorY.interpolator = AccelerateDecelerateInterpolator()
        animatorW.interpolator = AccelerateDecelerateInterpolator()
        animatorH.interpolator = AccelerateDecelerateInterpolator()

        animatorX.setDuration(duration)
        animatorY.setDuration(duration)
        animatorW.setDuration(duration)
        animatorH.setDuration(duration)

        animatorX.addUpdateListener {
            layoutParams.x = it.animatedValue as Int
            windowManager.updateViewLayout(this, layoutParams)
        }

        animatorY.addUpdateListener {
            layoutParams.y = it.animatedValue as Int
            windowManager.updateViewLayout(this, layoutParams)
        }

        animatorW.addUpdateListener {
            layoutParams.width = it.animatedValue as Int
            windowManager.updateViewLayout(this, layoutParams)
        }

        animatorH.addUpdateListener {
            layoutParams.height = it.animatedValue as Int
            windowManager.updateViewLayout(this, layoutParams)
        }

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorX, animatorY, animatorW, animatorH)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                completion?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                completion?.invoke()
            }
        })

        animatorSet.start()
    }

    internal fun cleanup() {
        // Full screen is left first because restoring the saved geometry goes through
        // windowManager.updateViewLayout, which needs the view still attached.
        if (isFullScreen) exitFullScreen()
        windowManager.removeViewImmediate(this)
    }

    internal fun resolveFullScreen() {
        // Toggles between full screen and the geometry that was saved when full screen was
        // entered.
        if (!isFullScreen) enterFullScreen() else exitFullScreen()
    }

    private fun enterFullScreen() {
        // Setting the flag first makes the touch handlers stop dragging right away.
        isFullScreen = true

        val windowLayoutParams = this.windowLayoutParams
        if (windowLayoutParams != null) {
            // Saves only width, height, x and y; the type, flags, format and gravity are rebuilt
            // with the same values the constructors use.
            originalLayoutParams = WindowManager.LayoutParams(
                windowLayoutParams.width,
                windowLayoutParams.height,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
            originalLayoutParams!!.gravity = Gravity.TOP or Gravity.START

            originalLayoutParams!!.x = windowLayoutParams.x
            originalLayoutParams!!.y = windowLayoutParams.y
        }

        // Covers the whole parent from the origin.
        updateViewLayout(0, 0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    internal fun exitFullScreen() {
        // Returns only when there is neither a full-screen flag nor saved geometry, so a second
        // call in a row is a no-op; otherwise it restores any saved geometry and clears both.
        if (!isFullScreen && originalLayoutParams == null) return
        val olp = originalLayoutParams
        if (olp != null) {
            updateViewLayout(olp.x, olp.y, olp.width, olp.height)
        }
        isFullScreen = false
        originalLayoutParams = null
    }

    // Position: Anywhere layout

    private fun calculateStatueBarHeight(): Int {
        // A context that is not an Activity gives no offset.
        val activity = context as? Activity ?: return 0

        val decorView = activity.window.decorView
        val windowVisibleDisplayFrame = Rect()
        decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)

        // A visible frame whose top is not zero is taken to mean the status bar takes space at the
        // top, so its height is read from the platform's status_bar_height dimension.
        return if (windowVisibleDisplayFrame.top != 0) {
            val resources: Resources = context.resources
            val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * Places the window exactly over targetView. Its window-relative y is shifted up by the status
     * bar height, e.g. a target at y 300 with a 63 px bar gives y 237. The size copies the
     * target's current width and height, so this should run after the target is laid out.
     */
    fun layoutSuperimposed(targetView: ViewGroup) {
        val offsetTop = calculateStatueBarHeight()

        val location = IntArray(2)
        targetView.getLocationInWindow(location)
        val x = location[0]
        val y = location[1] - offsetTop
        val width = targetView.width
        val height = targetView.height
        isPanEnabled = false

        updateViewLayout(x, y, width, height)
    }

    // Position: Cornered layout

    fun layoutCornered(corner: FloatingViewCorner) {
        // Converts the dp size to pixels for this screen's density.
        val width = corneredSize.width.dpToPx(context)
        val height = corneredSize.height.dpToPx(context)

        val margins = corneredMargins
        var x = 0
        var y = 0

        when (corner) {
            FloatingViewCorner.BOTTOM_RIGHT -> {
                // For example, a 1080 px wide display with a 360 px window and a 16 px right
                // margin gives x 704.
                x = context.resources.displayMetrics.widthPixels - width - margins.right
                y = context.resources.displayMetrics.heightPixels - height - margins.bottom
            }

            FloatingViewCorner.TOP_RIGHT -> {
                x = context.resources.displayMetrics.widthPixels - width - margins.right
                y = margins.top
            }

            FloatingViewCorner.BOTTOM_LEFT -> {
                x = margins.left
                y = context.resources.displayMetrics.heightPixels - height - margins.bottom
            }

            FloatingViewCorner.TOP_LEFT -> {
                x = margins.left
                y = margins.top
            }
        }

        isPanEnabled = true
        updateViewLayout(x, y, width, height)
    }

    /**
     * Defaults to the bottom-right corner.
     */
    fun layoutCornered() = layoutCornered(FloatingViewCorner.BOTTOM_RIGHT)

    // Helpers

    private fun handlePan(event: MotionEvent?): Boolean {
        // A null event matches no branch, and the method still returns true.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw coordinates are relative to the screen, so they stay steady while the window
                // moves under the finger; view-relative coordinates would shift with every move.
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                initialX = windowLayoutParams?.x ?: 0
                initialY = windowLayoutParams?.y ?: 0
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.rawX - initialTouchX
                val deltaY = event.rawY - initialTouchY

                // For example, a press at rawX 500 with x 100 that moves to rawX 560 gives x 160;
                // the fraction is truncated.
                windowLayoutParams?.x = (initialX + deltaX).toInt()
                windowLayoutParams?.y = (initialY + deltaY).toInt()

                windowManager.updateViewLayout(this, windowLayoutParams)
            }

            MotionEvent.ACTION_UP -> {
                // On release, the window snaps unless a snap is already running.
                if (!isSnapping) snapToNearestAvailableCorner()
            }
        }
        // Always reports the event as handled.
        return true
    }

    /**
     * Lets the distance formula square Float differences by way of Double.pow.
     */
    private fun Float.pow(power: Int): Float =
        toDouble().pow(power).toFloat()

    /**
     * Finds the corner nearest to the window's current x and y by straight-line distance, then
     * animates only x and y there over 250 ms and leaves the size unchanged. Corner positions use
     * the display size in pixels, the view's current width and height, and corneredMargins.
     */
    private fun snapToNearestAvailableCorner() {
        isSnapping = true
        val layoutParams = windowLayoutParams ?: return;

        val width = context.resources.displayMetrics.widthPixels
        val height = context.resources.displayMetrics.heightPixels
        val margins = corneredMargins

        var targetX = layoutParams.x
        var targetY = layoutParams.y
        // Starting at the largest Double means the first corner tried is always accepted.
        var leastMovement = Double.MAX_VALUE

        corners.forEach { corner ->
            var newX: Float
            var newY: Float

            when (corner) {
                FloatingViewCorner.BOTTOM_RIGHT -> {
                    // For example, a 1080 px display, a 360 px view and no margin give x 720.
                    newX = (width - this.width - margins.right).toFloat()
                    newY = (height - this.height - margins.bottom).toFloat()
                }

                FloatingViewCorner.TOP_RIGHT -> {
                    newX = (width - this.width - margins.right).toFloat()
                    newY = margins.top.toFloat()
                }

                FloatingViewCorner.BOTTOM_LEFT -> {
                    newX = margins.left.toFloat()
                    newY = (height - this.height - margins.bottom).toFloat()
                }

                FloatingViewCorner.TOP_LEFT -> {
                    newX = margins.left.toFloat()
                    newY = margins.top.toFloat()
                }
            }

            // Straight-line distance from the current position to this corner
            val movement =
                sqrt(
                    (newX - layoutParams.x).pow(2) +
                        (newY - layoutParams.y).pow(2)
                )

            // The strict comparison keeps the earlier corner in the list when two distances are
            // equal.
            if (movement < leastMovement) {
                leastMovement = movement.toDouble()
                targetX = newX.toInt()
                targetY = newY.toInt()
            }
        }

        // The animation runs from the current params values, which a finished drag has just set.
        val animatorX = ValueAnimator.ofInt(layoutParams.x, targetX)
        val animatorY = ValueAnimator.ofInt(layoutParams.y, targetY)

        animatorX.duration = 250
        animatorY.duration = 250

        animatorX.interpolator = AccelerateDecelerateInterpolator()
        animatorY.interpolator = AccelerateDecelerateInterpolator()

        animatorX.addUpdateListener {
            layoutParams.x = it.animatedValue as Int
            windowManager.updateViewLayout(this, layoutParams)
        }

        animatorY.addUpdateListener {
            layoutParams.y = it.animatedValue as Int
            windowManager.updateViewLayout(this, layoutParams)
        }

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Clearing the flag here lets the next finger release snap again.
                isSnapping = false
            }

            override fun onAnimationCancel(animation: Animator) {
                isSnapping = false
            }
        })

        animatorSet.start()
    }
}

/**
 * Multiplies by the display density and truncates, e.g. 180 dp at density 2.625 gives 472.5, which
 * becomes 472 px.
 */
internal fun Int.dpToPx(context: Context): Int {
    return (this * context.resources.displayMetrics.density).toInt()
}
