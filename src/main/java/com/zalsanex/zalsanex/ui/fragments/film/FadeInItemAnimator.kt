package com.zalsanex.zalsanex.ui.fragments.film

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Added rows fade in from transparent over the add duration; other changes animate as in
 * DefaultItemAnimator. A fade ended early shows its row at once and still reports the add finished.
 */
class FadeInItemAnimator : DefaultItemAnimator() {
    private val fades = mutableSetOf<RecyclerView.ViewHolder>()

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        holder.itemView.alpha = 0f
        fades.add(holder)
        holder.itemView.animate().alpha(1f).setDuration(addDuration)
            .withEndAction { if (fades.remove(holder)) dispatchAddFinished(holder) }
            .start()
        return false
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        super.endAnimation(item)
        // Cancelling the fade skips its end action, so the row is shown and reported here instead.
        if (fades.remove(item)) {
            item.itemView.alpha = 1f
            dispatchAddFinished(item)
        }
    }
}
