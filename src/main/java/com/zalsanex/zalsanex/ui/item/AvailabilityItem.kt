/*
 * Availability filter row keyed by its type's key, with a selected flag.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.AvailabilityType

data class AvailabilityItem(val type: AvailabilityType, val selected: Boolean): FilterServiceItem(type.key) {
}
