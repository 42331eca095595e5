/*
 * UpgradeViewEvent subclass with no payload; only its type sets it apart from other events.
 */
package com.zalsanex.zalsanex.ui.fragments.upgrade

class SettingsSaveSucceeded : UpgradeViewEvent()
