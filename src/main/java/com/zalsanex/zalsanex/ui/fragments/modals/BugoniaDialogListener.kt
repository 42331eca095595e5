/*
 * Callback contract with two outcomes: publishing, or an error carrying a text message.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

interface BugoniaDialogListener {
    fun onPublish()
    fun onError(message: String)
}
