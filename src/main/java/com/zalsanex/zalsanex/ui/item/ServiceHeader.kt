package com.zalsanex.zalsanex.ui.item

// region Service Header
data class ServiceHeader(
        val title: String): FilterServiceItem("ServiceHeader-$title")
// endregion
