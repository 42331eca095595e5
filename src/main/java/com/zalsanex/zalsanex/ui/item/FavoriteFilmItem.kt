/*
 * Base for favorites rows; both list identifiers come from the id string.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.zalsanex.util.FragCell

sealed class FavoriteFilmItem(val id: String): FragCell {
    override val identifier: String = id
    override val listIdentifier: Long = id.hashCode().toLong()
}
