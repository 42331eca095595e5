/*
 * Single callback switching a view into or out of poster mode.
 */
package com.zalsanex.zalsanex.ui.interaction

interface ToggleDisplayModeListener {
    fun setPosterMode(posterMode: Boolean)
}
