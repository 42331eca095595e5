/*
 * The four screen corners where the floating banner view sits.
 */
package com.melrelix.playwiremobile.rendering.floatingbanner

enum class FloatingViewCorner {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
