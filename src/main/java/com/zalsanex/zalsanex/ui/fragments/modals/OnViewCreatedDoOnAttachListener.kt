/*
 * Fades a view to full opacity over 200 ms when it attaches to a window.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.view.View

class OnViewCreatedDoOnAttachListener(private val attachedView: View): View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // Unregistering first makes later attaches skip the fade.
        attachedView.removeOnAttachStateChangeListener(this)
        view.animate().alpha(1f).setDuration(200).start()
    }

    override fun onViewDetachedFromWindow(view: View) = Unit
}
