package com.zalsanex.zalsanex.ui.fragments.comments

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.random.Random

// ************************* //
// ***** EXTENSION FUNCS ***** //
// ************************* //

internal fun RecyclerView.addOnScrollListener(listener: CommentsScrollListener) {

    // Direction is judged on distance summed since the current drag began, so small jitters under
    // 50px in either direction fire nothing.
    addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
            private var yDistance: Int = 0
            private var isDragging: Boolean = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                yDistance += dy
                // Once past 50px the callback fires on every further scroll event, not once per
                // gesture; e.g. dy 30 then 30 calls scrollingDown at 60 and again at each later
                // event.
                if (abs(yDistance) < 50) {
                    return
                }
                if (yDistance < 0) {
                    listener.scrollingUp()
                } else {
                    listener.scrollingDown()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> if (isDragging) {
                        isDragging = false
                    }
                    // Only the start of a new drag resets the sum; a fling that settles keeps
                    // adding to the previous total.
                    RecyclerView.SCROLL_STATE_DRAGGING -> if (!isDragging) {
                        yDistance = 0
                        isDragging = true
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> if (isDragging) {
                        isDragging = false
                    }
                }
            }
        }
    )

}

/**
 * Alpha is compared with a tolerance so a value like 0.999 after animation still counts as fully
 * shown.
 */
private fun View.isShowing() =
    visibility == View.VISIBLE && abs(alpha - 1) < 0.01f

/**
 * Returns null without animating when the view is already visible at full alpha, so repeated calls
 * do not restart the fade.
 */
internal fun View.fadeIn(): AnimatorSet? {
    if (isShowing()) {
        return null
    }
    val hash = Random.nextInt()
    Log.d("📰📝🧩 - $hash", "initiating fade in")
    val animAlpha = ObjectAnimator.ofFloat(this, "alpha", 1f)
    // Made visible before starting, otherwise a GONE view would animate alpha while staying
    // hidden.
    visibility = View.VISIBLE
    return AnimatorSet().apply {
        playTogether(animAlpha)
        interpolator = LinearInterpolator()
        duration = 200
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                Log.d("📰📝🧩 - $hash", "animation cancelled")
            }

            // End also runs after a cancel, so the view is forced fully shown even if the fade was
            // interrupted.
            override fun onAnimationEnd(animation: Animator) {
                Log.d("📰📝🧩 - $hash", "animation ended")
                alpha = 1f
                visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        start()
    }
}

/**
 * Returns null when the view is not fully shown, which includes a view partway through a fade-in.
 */
internal fun View.fadeOut(): AnimatorSet? {
    if (!isShowing()) {
        return null
    }
    val hash = Random.nextInt()
    Log.d("📰📝🧩 - $hash", "initiating fade out")
    val animAlpha = ObjectAnimator.ofFloat(this, "alpha", 0f)
    visibility = View.VISIBLE
    return AnimatorSet().apply {
        playTogether(animAlpha)
        interpolator = LinearInterpolator()
        duration = 200
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                Log.d("📰📝🧩 - $hash", "animation cancelled")
            }

            // Becomes GONE only at the end so the fade stays visible; this also runs after a
            // cancel.
            override fun onAnimationEnd(animation: Animator) {
                Log.d("📰📝🧩 - $hash", "animation ended")
                alpha = 0f
                visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        start()
    }
}
