/*
 * Every consume call runs cleanup and then returns the stored value, however often it is called.
 */
package com.zalsanex.zalsanex.ui.shared

open class UIValueEvent<T>(
    val value: T,
    val cleanup: () -> Unit,
) {
    open fun consume(): T? {
        cleanup()
        return value
    }
}
