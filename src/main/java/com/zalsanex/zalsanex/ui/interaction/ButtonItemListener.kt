/*
 * Callback for a button item press, identified by its string id.
 */
package com.zalsanex.zalsanex.ui.interaction

interface ButtonItemListener {
    fun onButtonItemPress(id: String)
}
