/*
 * A parent fragment or activity implements this to learn that discard was confirmed.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

interface DiscardChangesDialogListener {
    fun onDiscardChanges()
}
