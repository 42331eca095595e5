/*
 * Data-less SettingsViewEvent case, told apart from the others only by its type.
 */
package com.zalsanex.zalsanex.ui.activities.user

class DisableAccountSuccess : SettingsViewEvent()
