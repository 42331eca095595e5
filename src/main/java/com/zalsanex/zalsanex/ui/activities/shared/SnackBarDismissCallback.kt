/*
 * A Snackbar callback that runs an optional action after the base dismissal handling, for every
 * dismissal event; a null action does nothing.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import com.google.android.material.snackbar.Snackbar

class SnackBarDismissCallback(
    private val onDismissedAction: (() -> Unit)?
) : Snackbar.Callback() {

    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        super.onDismissed(transientBottomBar, event)

        onDismissedAction?.invoke()
    }
}
