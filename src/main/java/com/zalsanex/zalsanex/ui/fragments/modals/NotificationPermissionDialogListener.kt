/*
 * Callback a host implements so a modal can request notification permission.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

interface NotificationPermissionDialogListener {
    fun requestNotificationPermission()
}
