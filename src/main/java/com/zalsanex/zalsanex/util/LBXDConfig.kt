/*
 * Navigation flags; the legacy flag is always the inverse of the modern one.
 */
package com.zalsanex.zalsanex.util

object LBXDConfig {
    val usesModernNavigation = false
    val usesLegacyNavigation = !usesModernNavigation
}
