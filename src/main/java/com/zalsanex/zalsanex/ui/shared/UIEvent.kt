/*
 * Holds a cleanup callback that runs on every consume call, which subclasses may narrow.
 */
package com.zalsanex.zalsanex.ui.shared

open class UIEvent(
    private val cleanup: () -> Unit,
) {
    open fun consume() {
        cleanup()
    }
}
