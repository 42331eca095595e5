/*
 * Settings event with no payload; as a plain class, two instances are equal only if they are the
 * same object.
 */
package com.zalsanex.zalsanex.ui.activities.user

class EmailValidationSuccess : SettingsViewEvent()
