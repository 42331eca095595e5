package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.Service

//------------------------------------------------------------------------------------------------
//region ServiceItem
data class ServiceItem(
        val service: Service,
        val selected: Boolean): FilterServiceItem(service.id)
//endregion
