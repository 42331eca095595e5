/*
 * Hands out the value and runs cleanup on the first consume only; later calls get null.
 */
package com.zalsanex.zalsanex.ui.shared

class UIRunOnceValueEvent<T>(
    value: T,
    cleanup: () -> Unit,
) : UIValueEvent<T>(value, cleanup) {
    private var isConsumed = false

    override fun consume(): T? {
        if (isConsumed)
            // With a nullable T, a null result cannot tell a repeat call from a stored null value.
            return null

        isConsumed = true
        return super.consume()
    }
}
