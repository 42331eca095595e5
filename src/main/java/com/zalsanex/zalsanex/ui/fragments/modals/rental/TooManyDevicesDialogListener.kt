/*
 * Callback through which a host learns that the too-many-devices modal was acknowledged.
 */
package com.zalsanex.zalsanex.ui.fragments.modals.rental

interface TooManyDevicesDialogListener {
    fun onOk()
}
