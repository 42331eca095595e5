/*
 * Callback for a row click, passing the clicked view and its position.
 */
package com.zalsanex.zalsanex.ui.interaction

import android.view.View

interface RowSelectionListener : ZalsanexListener {
    fun onItemClick(v: View, position: Int)
}
