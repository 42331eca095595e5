/*
 * An upgrade-screen event with no data, reporting that settings were saved.
 */
package com.zalsanex.zalsanex.ui.activities.upgrade

class SettingsSaveSucceeded : UpgradeViewEvent()
