/*
 * Marks a list cell that reports whether its description is expanded.
 */
package com.zalsanex.zalsanex.ui.item

interface ListDescriptionCell {

    val expanded: Boolean

}
