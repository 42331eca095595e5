/*
 * Sealed base class whose two list keys both come from the given id.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.zalsanex.util.FragCell

sealed class FilterServiceItem(val id: String) : FragCell {
  override val identifier = id
  /**
   * Widens the id's Int hash to Long, so different ids can share this value.
   */
  override val listIdentifier = id.hashCode().toLong()
}
