package com.melrelix.playwiremobile.rendering

import android.content.Context
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import com.melrelix.playwiremobile.R

/**
 * Three dots that pulse one after another while an ad loads.
 */
internal class LoadingView(context: Context) : LinearLayout(context) {
    private val dots = List(3) {
        ImageView(context).apply { setImageResource(R.drawable.loading_dot) }.also { addView(it) }
    }

    fun startAnimating() {
        dots.forEachIndexed { index, dot ->
            dot.startAnimation(AlphaAnimation(1f, 0.2f).apply {
                duration = 400
                startOffset = index * 200L
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            })
        }
    }

    fun stopAnimating() {
        dots.forEach { it.clearAnimation() }
    }
}
