/*
 * Settings event carrying an optional message; as a data class, equality compares that message.
 */
package com.zalsanex.zalsanex.ui.activities.user

data class GeneralError(val message: String?) : SettingsViewEvent()
