/*
 * Stages of a floating banner, from awaiting a banner to cornered.
 */
package com.melrelix.playwiremobile.rendering.floatingbanner

enum class FloatingBannerState {
    PREPARING,
    PREPARED,
    INLINE,
    CORNERED
}
