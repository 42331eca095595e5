/*
 * A single callback, fabClicked, that carries no data.
 */
package com.zalsanex.zalsanex.ui.interaction

interface FabListener {
    fun fabClicked()
}
