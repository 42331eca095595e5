/*
 * A parent fragment implements these callbacks to receive the confirmed password and optional 2FA
 * code.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

interface DisableAccountDialogListener {
    fun onDisableAccount(password: String, twoFACode: String?)
    fun onDeleteAccount(password: String, twoFACode: String?)
}
