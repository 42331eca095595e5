/*
 * Payload-free settings event; plain class, so equality is by reference.
 */
package com.zalsanex.zalsanex.ui.activities.user

class SettingsSaveSucceeded : SettingsViewEvent()
