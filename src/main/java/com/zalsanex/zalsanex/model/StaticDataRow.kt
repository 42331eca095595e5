/*
 * Describes one static data row: its left text, an untyped item, a changeable selection flag, and
 * an optional context and key. Only java.io serialization applies.
 */
package com.zalsanex.zalsanex.model

import java.io.Serializable

class StaticDataRow(
    val leftText: String,
    val item: Any?,
    var isSelected: Boolean = false,
    val itemContext: String? = null,
    val key: String? = null
) : Serializable {
    companion object {
        /**
         * Marker string constants, each equal to its own name.
         */
        const val FOOTER_ITEM_OBJECT = "FOOTER_ITEM_OBJECT"
        const val HEADER_ITEM_OBJECT = "HEADER_ITEM_OBJECT"
        const val HINT_OBJECT = "HINT_OBJECT"
        const val HEADER_ITEM_WITHOUT_DIVIDER_OBJECT = "HEADER_ITEM_WITHOUT_DIVIDER_OBJECT"

        const val USER_PREFERENCE_OBJECT = "USER_PREFERENCE_OBJECT"
    }
}
