package com.zalsanex.zalsanex.ui.item

/**
 * Tells whether a cell should cover its content with a spoilers overlay.
 */
interface ListSpoilersCell {

    val showSpoilersOverlay: Boolean

}
