/*
 * Settings event wrapping a non-null Throwable, which is compared by value in the data-class
 * equality.
 */
package com.zalsanex.zalsanex.ui.activities.user

data class SettingsLoadFailed(val error : Throwable) : SettingsViewEvent()
