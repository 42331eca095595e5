package com.zalsanex.zalsanex.ui.fragments.film

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Added rows fade in from transparent over the add duration; other changes animate as in
 * DefaultItemAnimator.
 */
class FadeInItemAnimator : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        // Added rows start fully transparent.
        holder.itemView.alpha = 0f
        holder.itemView.animate().alpha(1f).setDuration(addDuration)
            .withEndAction { dispatchAddFinished(holder) }
            .start()
        // The animation has already started, so nothing is left for runPendingAnimations.
        return false
    }
}
