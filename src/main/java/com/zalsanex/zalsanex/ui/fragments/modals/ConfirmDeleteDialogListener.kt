/*
 * Callback a parent fragment implements to learn that deletion was confirmed.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

interface ConfirmDeleteDialogListener {

  fun onDelete()
}
