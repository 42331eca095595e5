/*
 * A filter row for one Service, keyed by the service's own id.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.service

import com.zalsanex.api.model.Service

data class ServiceItem(
    val service: Service,
    val selected: Boolean
) : FilterServiceItem(service.id)
