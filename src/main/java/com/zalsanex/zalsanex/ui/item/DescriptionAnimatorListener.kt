package com.zalsanex.zalsanex.ui.item

import android.animation.Animator

internal class DescriptionAnimatorListener(private val holder: HeaderViewHolder, private val maxLines: Int) : Animator.AnimatorListener {
    // The final line limit is applied only once the height animation has finished.
    override fun onAnimationEnd(animation: Animator) {
        // Setting the limit before the end would clip the text while the height is still changing;
        // on cancel it is never applied.
        holder.descriptionView.maxLines = maxLines
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
