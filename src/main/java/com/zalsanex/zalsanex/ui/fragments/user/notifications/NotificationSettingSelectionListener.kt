/*
 * Callback the settings list uses to report a switch toggled to its new state.
 */
package com.zalsanex.zalsanex.ui.fragments.user.notifications

import com.zalsanex.zalsanex.ui.interaction.ZalsanexListener

interface NotificationSettingSelectionListener : ZalsanexListener {
    fun onSettingClick(setting: NotificationSetting, isChecked: Boolean)
}
