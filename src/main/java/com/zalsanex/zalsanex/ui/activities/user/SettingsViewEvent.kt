/*
 * Sealed root of the settings events, so a when over it can cover every subclass without an else
 * branch.
 */
package com.zalsanex.zalsanex.ui.activities.user

sealed class SettingsViewEvent
