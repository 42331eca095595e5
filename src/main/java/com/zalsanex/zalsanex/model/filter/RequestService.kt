/*
 * Adds nullable service and availability settings to a filter. Each field may be null
 * independently of the others.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Service

interface RequestService : RequestFilter {
    var availabilityType: List<AvailabilityType>?
    var service: Service?
    var exclusive: Boolean?
    var unavailable: Boolean?
    var negate: Boolean?
    var includeOwned: Boolean?
}
