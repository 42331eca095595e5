/*
 * Callback asking the receiver to change the backdrop; it carries no data.
 */
package com.zalsanex.zalsanex.ui.interaction

interface ChangeBackdropListener {
    fun onChangeBackdrop()
}
