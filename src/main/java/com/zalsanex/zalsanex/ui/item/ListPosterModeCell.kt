package com.zalsanex.zalsanex.ui.item

/**
 * Marks whether a list cell renders in poster mode.
 */
interface ListPosterModeCell {

    val posterMode: Boolean

}
