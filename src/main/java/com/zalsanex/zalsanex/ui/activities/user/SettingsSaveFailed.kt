/*
 * Settings event carrying a nullable error text; a null value is allowed.
 */
package com.zalsanex.zalsanex.ui.activities.user

data class SettingsSaveFailed(val errorMsg: String?) : SettingsViewEvent()
