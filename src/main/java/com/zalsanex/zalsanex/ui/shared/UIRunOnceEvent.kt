/*
 * Runs cleanup on the first consume only; the flag is set first, so any repeat call returns at
 * once.
 */
package com.zalsanex.zalsanex.ui.shared

class UIRunOnceEvent(
    cleanup: () -> Unit,
) : UIEvent(cleanup) {
    private var isConsumed = false

    override fun consume() {
        if (isConsumed)
            return

        isConsumed = true
        super.consume()
    }
}
