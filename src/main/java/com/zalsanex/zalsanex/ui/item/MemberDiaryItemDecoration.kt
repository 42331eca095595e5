/*
 * Adds a View helper that runs an action after every layout.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View

private fun View.doOnEachNextLayout(action: (view: View) -> Unit) {
    addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
        action(view)
    }
}
