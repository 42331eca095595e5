/*
 * A filter row for one availability type and whether it is selected.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.service

import com.zalsanex.api.model.AvailabilityType

data class AvailabilityItem(
    val type: AvailabilityType,
    val selected: Boolean
) : FilterServiceItem(type.key)
